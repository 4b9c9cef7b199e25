#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Unpacks classes.jar and libs/*.jar of every AAR in target/aar-files into target/classes (and into
   target/aar-classes.jar for kotlinc), and copies each AAR's res/ (rewritten for aapt v1) to target/aapt/libs/<aar>/res.
2. Copies src/main/res to target/aapt/app-res and adds values/public.xml, which pins every resource that exists to
   the id the hand-written R classes give (and declares their ids).
3. Links everything with Debian's aapt against framework-res.apk into target/aapt/resources.apk and writes the
   R classes of the manifest package and the libraries; the hand-written R classes stay as they are.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
TARGET = os.path.join(BASE, 'target')
AAPT_DIR = os.path.join(TARGET, 'aapt')
CLASSES = os.path.join(TARGET, 'classes')
GEN_R = os.path.join(TARGET, 'generated-sources', 'aapt-r')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
HAND_WRITTEN_R = ['com/dorrono/ecsdk/R.java', 'com/dorrono/ecsdk/ui/R.java', 'com/dorrono/elertssharedsdk/R.java']
APP_R_PACKAGE = 'com.dorrono.ectransit'
FORCE = '--force' in sys.argv


def newest(paths):
    stamp = 0
    for top in paths:
        if os.path.isfile(top):
            stamp = max(stamp, os.path.getmtime(top))
        for root, _, files in os.walk(top):
            for name in files:
                stamp = max(stamp, os.path.getmtime(os.path.join(root, name)))
    return stamp


def rewrite_values(text):
    text = re.sub(r'<id(\s)', r'<item type="id"\1', text)
    text = re.sub(r'(<attr\s+name="android:[^"]*")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'(<attr)\s+format="[^"]*"(\s+name="android:[^"]*")', r'\1\2', text)
    return re.sub(r'<dimen name="([^"]*)">([^<]*%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)


def unpack_aar(aar, libs_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(libs_dir, name)
    stamp = os.path.join(out, '.done')
    if not FORCE and os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        return out
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                jar_path = os.path.join(out, entry.replace('/', '_'))
                with open(jar_path, 'wb') as f:
                    f.write(z.read(entry))
                with zipfile.ZipFile(jar_path) as jar:
                    for member in jar.namelist():
                        if member.endswith('.class'):
                            jar.extract(member, CLASSES)
            elif entry == 'AndroidManifest.xml' or entry.startswith('res/'):
                if entry.endswith('/'):
                    continue
                parts = entry.split('/')
                if len(parts) > 2:
                    m = re.search(r'-v(\d+)(-|$)', parts[1])
                    if m and int(m.group(1)) > 29:
                        continue
                data = z.read(entry)
                if entry.endswith('.xml') and len(parts) > 2:
                    text = data.decode('utf-8')
                    if parts[1].startswith('values'):
                        text = rewrite_values(text)
                    else:
                        text = text.replace('"@id/', '"@+id/')
                    data = text.encode('utf-8')
                dest = os.path.join(out, entry)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                with open(dest, 'wb') as f:
                    f.write(data)
    open(stamp, 'w').close()
    return out


def unpack_test_aar(aar):
    """Classes of an AAR that only the tests use (Robolectric's androidx.test) go to target/test-classes."""
    with zipfile.ZipFile(aar) as z:
        with zipfile.ZipFile(z.open('classes.jar')) as jar:
            for member in jar.namelist():
                if member.endswith('.class'):
                    jar.extract(member, os.path.join(TARGET, 'test-classes'))


def write_merged_jar(path, libs):
    """All AAR classes in one jar, for kotlinc (it misses nested classes in a class directory)."""
    seen = set()
    with zipfile.ZipFile(path + '.tmp', 'w') as out:
        for lib in libs:
            for jar in sorted(glob.glob(os.path.join(lib, '*.jar'))):
                with zipfile.ZipFile(jar) as z:
                    for member in z.namelist():
                        if (member.endswith('.class') or member.endswith('.kotlin_module')) and member not in seen:
                            seen.add(member)
                            out.writestr(member, z.read(member))
    os.replace(path + '.tmp', path)


def manifest_package(lib):
    path = os.path.join(lib, 'AndroidManifest.xml')
    if not os.path.exists(path):
        return None
    m = re.search(r'package="([^"]+)"', open(path, encoding='utf-8').read())
    return m.group(1) if m else None


def references_r(lib, package):
    needle = (package.replace('.', '/') + '/R$').encode()
    for jar in glob.glob(os.path.join(lib, '*.jar')):
        with zipfile.ZipFile(jar) as z:
            for member in z.namelist():
                if member.endswith('.class') and needle in z.read(member):
                    return True
    return False


def read_hand_written_r():
    """type -> {name: id} from the hand-written R classes (styleable skipped)."""
    ids = {}
    for rel in HAND_WRITTEN_R:
        kind = None
        for line in open(os.path.join(BASE, 'src/main/java', rel), encoding='utf-8'):
            m = re.search(r'static final class (\w+)', line)
            if m:
                kind = m.group(1)
                continue
            m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)', line)
            if m and kind != 'styleable':
                ids.setdefault(kind, {})[m.group(1)] = int(m.group(2), 0)
    return ids


VALUE_TAGS = {'string': 'string', 'color': 'color', 'bool': 'bool', 'integer': 'integer', 'dimen': 'dimen',
              'array': 'array', 'string-array': 'array', 'integer-array': 'array', 'style': 'style',
              'attr': 'attr', 'plurals': 'plurals', 'drawable': 'drawable', 'fraction': 'fraction'}


def defined_resources(res_dirs):
    """type -> {R field name: declared name} (declared names may hold dots, R field names have underscores)."""
    found = {}
    for res in res_dirs:
        for folder in sorted(os.listdir(res)) if os.path.isdir(res) else []:
            kind = folder.split('-')[0]
            for name in os.listdir(os.path.join(res, folder)):
                path = os.path.join(res, folder, name)
                if kind == 'values':
                    text = open(path, encoding='utf-8').read()
                    for tag, attrs in re.findall(r'<([\w-]+)((?:\s+[\w:]+="[^"]*")*)\s*/?>', text):
                        m = re.search(r'\bname="([^"]+)"', attrs)
                        if not m or m.group(1).startswith('android:'):
                            continue
                        t = VALUE_TAGS.get(tag)
                        if tag == 'item':
                            t = (re.search(r'\btype="([^"]+)"', attrs) or [None, None])[1]
                        if t:
                            found.setdefault(t, {}).setdefault(m.group(1).replace('.', '_'), m.group(1))
                else:
                    found.setdefault(kind, {}).setdefault(name.split('.')[0], name.split('.')[0])
    return found


def write_public_xml(app_res, lib_res_dirs):
    r_ids = read_hand_written_r()
    values = os.path.join(app_res, 'values')
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, 'generated_ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for name in sorted(r_ids.get('id', {})):
            f.write('    <item type="id" name="%s"/>\n' % name)
        f.write('</resources>\n')
    app = defined_resources([app_res])
    libs = defined_resources(lib_res_dirs)
    lines, pinned_types, used_type_ids = [], set(), {0x01}
    for kind, names in r_ids.items():
        for name, value in names.items():
            used_type_ids.add((value >> 16) & 0xff)
    for kind in sorted(r_ids):
        for name, value in sorted(r_ids[kind].items(), key=lambda kv: kv[1]):
            if name not in app.get(kind, {}):
                continue
            lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, app[kind][name], value))
            pinned_types.add(kind)
    free = (t for t in range(0x02, 0x100) if t not in used_type_ids)
    for kind in sorted(set(libs) | set(app)):
        if kind in pinned_types:
            continue
        pool = dict(libs.get(kind, {}))
        pool.update(app.get(kind, {}))
        if kind in r_ids:
            values_of_kind = list(r_ids[kind].values())
            type_id = (values_of_kind[0] >> 16) & 0xff
            entry = max(v & 0xffff for v in values_of_kind) + 1
        else:
            type_id, entry = next(free), 0
        lines.append('    <public type="%s" name="%s" id="0x7f%02x%04x"/>' % (kind, pool[sorted(pool)[0]], type_id, entry))
    with open(os.path.join(values, 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(lines) + '\n</resources>\n')


def main():
    manifest = os.path.join(BASE, 'src/main/AndroidManifest.xml')
    res = os.path.join(BASE, 'src/main/res')
    aars = sorted(glob.glob(os.path.join(TARGET, 'aar-files', '*.aar')))
    libs_dir = os.path.join(AAPT_DIR, 'libs')
    os.makedirs(CLASSES, exist_ok=True)
    libs = [unpack_aar(aar, libs_dir) for aar in aars]
    for aar in sorted(glob.glob(os.path.join(TARGET, 'test-aar-files', '*.aar'))):
        if not os.path.exists(os.path.join(TARGET, 'aar-files', os.path.basename(aar))):
            unpack_test_aar(aar)
    merged = os.path.join(TARGET, 'aar-classes.jar')
    if FORCE or not os.path.exists(merged) or os.path.getmtime(merged) < newest(aars):
        write_merged_jar(merged, libs)
    apk = os.path.join(AAPT_DIR, 'resources.apk')
    inputs = [res, manifest, os.path.abspath(__file__)] + aars + [os.path.join(BASE, 'src/main/java', r) for r in HAND_WRITTEN_R]
    if not FORCE and os.path.exists(apk) and os.path.exists(GEN_R) and os.path.getmtime(apk) >= newest(inputs):
        return

    stub = os.path.join(AAPT_DIR, 'lstar-stub')
    os.makedirs(os.path.join(stub, 'res/values'), exist_ok=True)
    with open(os.path.join(stub, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(stub, 'res/values/attrs.xml'), 'w') as f:
        f.write('<resources><attr name="lStar" format="float"/>'
                '<public type="attr" name="lStar" id="0x01010647"/></resources>\n')
    stub_apk = os.path.join(AAPT_DIR, 'lstar-stub.apk')
    subprocess.check_call(['aapt', 'package', '-f', '-x', '-M', os.path.join(stub, 'AndroidManifest.xml'),
                           '-S', os.path.join(stub, 'res'), '-F', stub_apk])

    app_res = os.path.join(AAPT_DIR, 'app-res')
    shutil.rmtree(app_res, ignore_errors=True)
    if os.path.isdir(res):
        shutil.copytree(res, app_res)
    lib_res = [os.path.join(lib, 'res') for lib in libs if os.path.isdir(os.path.join(lib, 'res'))]
    write_public_xml(app_res, lib_res)

    packages = [APP_R_PACKAGE]
    for lib in libs:
        package = manifest_package(lib)
        if package and package not in packages and references_r(lib, package):
            packages.append(package)
    shutil.rmtree(GEN_R, ignore_errors=True)
    os.makedirs(GEN_R)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '-M', manifest, '-S', app_res]
    for d in lib_res:
        cmd += ['-S', d]
    assets = os.path.join(BASE, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-I', stub_apk, '-F', apk, '-J', GEN_R, '--extra-packages', ':'.join(packages)]
    proc = subprocess.run(cmd, stderr=subprocess.PIPE, universal_newlines=True)
    noise = re.compile(r'entry index\(\d+\)|entry count inconsistent')
    sys.stderr.write(''.join(l + '\n' for l in proc.stderr.splitlines() if not noise.search(l)))
    if proc.returncode != 0:
        if os.path.exists(apk):
            os.remove(apk)
        sys.exit('aapt failed with exit code %d' % proc.returncode)
    for rel in HAND_WRITTEN_R:
        path = os.path.join(GEN_R, rel)
        if os.path.exists(path):
            os.remove(path)


if __name__ == '__main__':
    main()
