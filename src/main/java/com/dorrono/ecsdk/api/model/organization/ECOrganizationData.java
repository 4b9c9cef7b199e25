/*
 * Models one organization as Gson receives it and as Android passes it between components through
 * a Parcel. Several settings arrive as raw strings: links, maps, comma-separated short codes, and
 * ticket URLs as a JSON object. Each getter parses its string into a list or map and keeps the
 * result for later calls. Registration fields can be merged from a fresh server JSON object, and
 * user-entered values can be carried over from an older field list. Equality, hashing and ordering
 * all use only the numeric id. The parcel begins with a format version, so the reading constructor
 * can skip fields that a lower version did not write.
 */
package com.dorrono.ecsdk.api.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrono.ecsdk.api.model.ECGeoFence;
import com.dorrono.ecsdk.api.model.ECLocationData;
import com.dorrono.ecsdk.utils.ECUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ECOrganizationData implements Parcelable, Serializable, Comparable<ECOrganizationData> {

    // latest parcel format version used
    @Expose
    public int version = 17;

    @Expose
    public String name;

    @Expose
    public List<ECGeoFence> geoFence;

    @Expose
    public List<ECLocationData> locations;

    @Expose
    public String phone;

    /**
     * Gson reads this snake_case key but never writes it back (serialize = false). getPhoneTitle
     * falls back to it when phoneTitle is null, and it is not parcelled.
     */
    @Expose(serialize = false)
    private String phone_title;

    @Expose
    private String phoneTitle;

    @Expose
    public String backgroundImageUrl;

    @Expose
    public String badgeImageUrl;

    @Expose
    public int roleId;

    @Expose
    public List<ECTriggerData> triggers;

    @Expose
    public int id;

    @Expose
    public List<ECRegistrationFieldData> registrationFields;

    @Expose
    public ECReportData report;

    @Expose
    public boolean checkIn = false;

    @Expose
    public ECCoordsData coords;

    @Expose
    public String eventDetailSuccessMessage;

    @Expose
    public String eventSuccessMessage;
    @Expose
    public String eventSuccessNumber;

    @Expose
    public String eventErrorMessage;
    @Expose
    public String eventErrorNumber;

    @Expose
    public String shortCode;

    /**
     * Raw JSON array text. getLinks parses it once into linksArray, which Gson ignores and the
     * parcel carries instead of this string.
     */
    @Expose
    private String links;

    private List<ECOrganizationLinkData> linksArray;

    @Expose
    public String reportTitle;

    @Expose
    public String state = "Not Available";

    /**
     * The 'other' default matches the fallback key in ECOrganizationCategoryHelper.
     */
    @Expose
    public String orgType = "other";

    @Expose
    public String reportPlaceholderText;

    @Expose
    public int mediaLimit = 6;

    @Expose
    public String allowedLanguages;

    /**
     * Raw JSON array text that getMaps parses into mapArray. As with links, only the parsed list
     * is parcelled.
     */
    @Expose
    private String maps;

    private List<ECOrganizationMapData> mapArray;

    @Expose
    public Boolean requireReportType = false;

    @Expose
    public Boolean requireReportLocation = false;

    @Expose
    public String accessCode = null;

    @Expose
    public Boolean enablePanic = false;

    @Expose
    public String panicSuccessMessage;

    /**
     * Gson maps this to the JSON key 'private', which is a reserved word in Java.
     */
    @Expose
    @SerializedName("private")
    public Boolean isPrivate = false;

    @Expose
    public Boolean allowAnonymous = true;

    /**
     * Comma-separated short codes, split by getShortCodes into shortCodesArray.
     */
    @Expose
    private String shortCodes;

    private List<String> shortCodesArray;

    /**
     * JSON object text whose values are strings. getTicketUrls turns it into ticketUrlsMap.
     */
    @Expose
    private String ticketUrls;

    private HashMap<String, String> ticketUrlsMap;

    @Expose
    public int escanner = 0;

    @Expose
    public int allowTasks = 0;

    public ECOrganizationData() {

    }

    public ECOrganizationData(int orgId) {
        this.id = orgId;
    }

    /**
     * Merges registration fields from a server organization object into this one. A different id,
     * or the absence of a 'registrationFields' array, leaves the existing fields untouched.
     */
    public void updateRegistrationFields(JsonObject organization) {

        if (organization == null) {
            return;
        }

        // get("id") returns null when the member is absent, and getAsInt on null throws
        // NullPointerException. Callers must therefore pass an object that has an id.
        int orgId = organization.get("id").getAsInt();
        if (orgId != id) {
            return;
        }

        JsonArray regFields = organization.getAsJsonArray("registrationFields");
        if (regFields == null) {
            // we are not updating, keep existing fields to fill values
            return;
        }

        ArrayList<ECRegistrationFieldData> fields = new ArrayList();
        for (JsonElement elem : regFields) {
            ECRegistrationFieldData field = ECUtils.getFromJSON(elem, ECRegistrationFieldData.class);
            fields.add(field);
        }

        // If this organization has no fields yet, the parsed list replaces them. Otherwise each
        // parsed field matched by equals only renames the old field, keeping its entered value,
        // and unmatched fields are appended. For example, existing [A with value 'x'] and parsed
        // [A', B] end as [A renamed to A'.name still holding 'x', B].
        if ((this.registrationFields == null || this.registrationFields.isEmpty()) && !fields.isEmpty()) {
            // keep from update
            this.registrationFields = fields;
        } else {
            if (!fields.isEmpty()) {
                for (ECRegistrationFieldData field : fields) {
                    if (this.registrationFields.contains(field)) {
                        int idx = this.registrationFields.indexOf(field);
                        ECRegistrationFieldData oldField = this.registrationFields.get(idx);
                        oldField.name = field.name;
                    } else {
                        this.registrationFields.add(field);
                    }
                }
            }
        }

    }

    /**
     * Copies the value of each old field that equals a current field, so values entered before a
     * refresh survive. If this organization has no fields, it adopts the oldFields list itself
     * rather than a copy, and the loop then copies each value onto itself.
     */
    public void copyRegistrationFieldValues(List<ECRegistrationFieldData> oldFields) {

        if (oldFields == null) {
            return;
        }

        if (registrationFields == null) {
            registrationFields = oldFields;
        }

        for (ECRegistrationFieldData item : registrationFields) {
            if (oldFields.contains(item)) {
                int idx = oldFields.indexOf(item);
                ECRegistrationFieldData old = oldFields.get(idx);
                item.value = old.value;
            }
        }
    }

    /**
     * Applies the organization-level requireReportType and requireReportLocation flags to report
     * items whose type is 'reportType' or 'reportLocation'. Other items keep their own required
     * setting, so call this after report and both flags are set.
     */
    public void setupRequiredTypes() {

        if (report == null || report.items == null) {
            return;
        }

        for (ECReportItemData item : report.items) {

            switch (item.type) {
                case "reportType":
                    item.required = requireReportType;
                    break;
                case "reportLocation":
                    item.required = requireReportLocation;
                    break;
            }
        }
    }

    /**
     * Parses links once and caches the list; when links is null an empty list is cached. Because
     * the cache is checked first, a later change to links is not seen. The text must be a JSON
     * array, or the cast throws ClassCastException.
     */
    public List<ECOrganizationLinkData> getLinks() {

        if (linksArray != null) {
            return linksArray;
        }

        JsonParser jsonParser = new JsonParser();
        linksArray = new ArrayList();

        if (links != null) {
            JsonArray linksResult = (JsonArray) jsonParser.parse(links);

            for (JsonElement el : linksResult) {
                ECOrganizationLinkData link = ECUtils.getFromJSON(el, ECOrganizationLinkData.class);
                linksArray.add(link);
            }
        }

        return linksArray;
    }

    public List<ECOrganizationMapData> getMaps() {

        if (mapArray != null) {
            return mapArray;
        }

        JsonParser jsonParser = new JsonParser();
        mapArray = new ArrayList();

        if (maps != null) {
            JsonArray mapsResult = (JsonArray) jsonParser.parse(maps);

            for (JsonElement el : mapsResult) {
                ECOrganizationMapData map = ECUtils.getFromJSON(el, ECOrganizationMapData.class);
                mapArray.add(map);
            }
        }

        return mapArray;
    }

    /**
     * When built from shortCodes, the string is split on commas without trimming, so 'A1, B2'
     * gives 'A1' and ' B2'. That list comes from Arrays.asList and is fixed-size, so callers
     * cannot add or remove entries.
     */
    public List<String> getShortCodes() {

        if (shortCodesArray != null) {
           return shortCodesArray;
        }

        shortCodesArray = new ArrayList();

        if (shortCodes != null) {
            shortCodesArray = Arrays.asList(shortCodes.split(","));
        }

        return shortCodesArray;
    }

    /**
     * Unlike the other getters, this builds a new mutable list on every call and caches nothing;
     * for example, 'en,es' gives [en, es].
     */
    public List<String> getAllowedLanguages() {
        if (allowedLanguages != null) {
            return new ArrayList<String>(Arrays.asList(allowedLanguages.split(",")));
        } else {
            return new ArrayList<String>();
        }
    }

    /**
     * Prefers the camelCase value and falls back to the snake_case one that Gson may have filled.
     */
    public String getPhoneTitle() {
        if (phoneTitle != null) {
            return phoneTitle;
        }

        return phone_title;
    }

    /**
     * Sets both fields so the getter and the parcel agree; the parcel carries only phoneTitle.
     */
    public void setPhoneTitle(String title) {
        phoneTitle = title;
        phone_title = title;
    }

    public HashMap<String, String> getTicketUrls() {

        // Only a non-empty cached map is returned. An empty result, from a null ticketUrls or an
        // empty object, is therefore rebuilt on each call.
        if (ticketUrlsMap != null && ticketUrlsMap.size() > 0) {
            return ticketUrlsMap;
        }

        ticketUrlsMap = new HashMap<>();

        if (ticketUrls != null) {
            // The text must be a JSON object whose values are primitives, because getAsString on a
            // nested object throws.
            JsonObject urls = (JsonObject) JsonParser.parseString(ticketUrls);
            for (String key : urls.keySet()) {
                ticketUrlsMap.put(key, urls.get(key).getAsString());
            }
        }

        return ticketUrlsMap;
    }

    @Override
    public String toString() {
        return name + " " + id;
    }

    /**
     * Hash and equality use only id, so two instances with the same id but different names are
     * equal and collapse into one entry in a HashSet.
     */
    public int hashCode() {
        return id;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;

        ECOrganizationData otherOrg = (ECOrganizationData) obj;
        return (id == otherOrg.id);
    }

    /**
     * Sort by organization id
     */
    @Override
    public int compareTo(ECOrganizationData other)
    {
        // Returns the difference of the ids, so lower ids sort first; for example, comparing id 3
        // with id 7 gives -4.
        return (this.id - other.id);
    }

    // Parcelling part
    public ECOrganizationData(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, starting with version.
        // Each later block is read only when the stored version reaches its number. For example, a
        // parcel written with version 5 stops after shortCode, and the remaining fields keep their
        // defaults.
        version = in.readInt();

        id = in.readInt();
        name = in.readString();

        geoFence = new ArrayList();
        in.readList(geoFence, ECGeoFence.class.getClassLoader());

        locations = new ArrayList();
        in.readList(locations, null);

        phone = in.readString();
        phoneTitle = in.readString();

        badgeImageUrl = in.readString();
        backgroundImageUrl = in.readString();
        roleId = in.readInt();
        triggers = new ArrayList();
        triggers = in.readArrayList(ECTriggerData.class.getClassLoader());
        report = in.readParcelable(ECReportData.class.getClassLoader());
        checkIn = in.readInt() == 1;

        registrationFields = new ArrayList();
        registrationFields = in.readArrayList(ECRegistrationFieldData.class.getClassLoader());

        coords = in.readParcelable(ECCoordsData.class.getClassLoader());

        eventSuccessMessage = in.readString();
        eventSuccessNumber = in.readString();

        eventErrorMessage = in.readString();
        eventErrorNumber = in.readString();

        eventDetailSuccessMessage = in.readString();

        if(version >= 1) {
            state = in.readString();
            orgType = in.readString();

            reportPlaceholderText = in.readString();
        }

        if(version >= 2) {
            mediaLimit = in.readInt();
        }

        if(version >= 3) {
            allowedLanguages = in.readString();
        }

        if(version >= 4) {
            // The parcel carries the parsed map list rather than the maps text, so after
            // unparcelling, getMaps returns this list straight from its cache.
            mapArray = new ArrayList();
            mapArray = in.readArrayList(ECOrganizationMapData.class.getClassLoader());
        }

        if(version >= 5) {
            shortCode = in.readString();
        }

        if(version >= 6) {
            requireReportType = in.readInt() == 1;
            requireReportLocation = in.readInt() == 1;
        }

        if(version >= 7) {
            accessCode = in.readString();
        }

        if(version >= 8) {
            enablePanic = in.readInt() == 1;
        }

        if(version >= 9) {
            linksArray = new ArrayList();
            linksArray = in.readArrayList(ECOrganizationLinkData.class.getClassLoader());
        }

        if(version >= 10) {
            panicSuccessMessage = in.readString();
        }

        if(version >= 11) {
            isPrivate = in.readInt() == 1;
        }

        if(version >= 12) {
            allowAnonymous = in.readInt() == 1;
        }

        if(version >= 13) {
            shortCodes = in.readString();

            shortCodesArray = new ArrayList();
            // This list becomes the getShortCodes cache, so the split is not repeated.
            shortCodesArray = in.readArrayList(String.class.getClassLoader());
        }

        if(version >= 14) {

            ticketUrls = in.readString();

            ticketUrlsMap = new HashMap();
            // Restores the ticket URL map. The ticketUrls text is read as well, so getTicketUrls
            // can rebuild the map if this one is null or empty.
            ticketUrlsMap = (HashMap<String, String>) in.readSerializable();
        }

        if(version >= 15) {

            reportTitle = in.readString();
        }

        if(version >= 16) {

            escanner = in.readInt();
        }

        if(version >= 17) {

            allowTasks = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

        // Writes every field from every version block, in the order the reading constructor
        // expects. A new field belongs at the end, with a higher version value and a matching read
        // block.
        out.writeInt(version);

        out.writeInt(id);
        out.writeString(name);
        out.writeList(geoFence);
        out.writeList(locations);
        out.writeString(phone);
        out.writeString(phoneTitle);
        out.writeString(badgeImageUrl);
        out.writeString(backgroundImageUrl);
        out.writeInt(roleId);
        out.writeList(triggers);
        out.writeParcelable(report, flags);
        // Booleans travel as 1 or 0 ints, and the reader treats only 1 as true.
        out.writeInt(checkIn ? 1 : 0);
        out.writeList(registrationFields);
        out.writeParcelable(coords, flags);
        out.writeString(eventSuccessMessage);
        out.writeString(eventSuccessNumber);
        out.writeString(eventErrorMessage);
        out.writeString(eventErrorNumber);
        out.writeString(eventDetailSuccessMessage);
        out.writeString(state);
        out.writeString(orgType);
        out.writeString(reportPlaceholderText);
        out.writeInt(mediaLimit);
        out.writeString(allowedLanguages);
        // Calling getMaps, and later getLinks and getShortCodes, forces the raw strings to be
        // parsed, so the parcel receives lists rather than nulls.
        out.writeList(getMaps());
        out.writeString(shortCode);
        out.writeInt(requireReportType ? 1 : 0);
        out.writeInt(requireReportLocation ? 1 : 0);
        out.writeString(accessCode);
        out.writeInt(enablePanic ? 1 : 0);
        out.writeList(getLinks());
        out.writeString(panicSuccessMessage);
        out.writeInt(isPrivate ? 1 : 0);
        out.writeInt(allowAnonymous ? 1 : 0);
        out.writeString(shortCodes);
        out.writeList(getShortCodes());
        out.writeString(ticketUrls);
        out.writeSerializable(ticketUrlsMap);
        out.writeString(reportTitle);
        out.writeInt(escanner);
        out.writeInt(allowTasks);
    }

    public static final Parcelable.Creator<ECOrganizationData> CREATOR = new Parcelable.Creator<ECOrganizationData>() {
        public ECOrganizationData createFromParcel(Parcel in) {
            return new ECOrganizationData(in);
        }

        public ECOrganizationData[] newArray(int size) {

            return new ECOrganizationData[size];
        }
    };
}
