/*
 * Builds and sends a report for the active organization through a form whose option rows are
 * generated from that organization's report configuration. The draft is an ECReportEventData held
 * in mMessageEvent: it is restored from a file in onCreate, edited by the message field, the
 * option rows, the pickers and the media strip, written back to the file in onSaveInstanceState,
 * and replaced by a new one when the user switches organization. onCreateView must run before
 * setupReportOptions and the media methods, because they use the bound views. Sending goes through
 * a confirm dialog, and the send result comes back as an event bus event that is passed to the
 * host activity's listener.
 */
package com.dorrono.ecsdk.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.ECGenericData;
import com.dorrono.ecsdk.api.model.ECLocationData;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.api.model.event.ECReportEventData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.api.model.organization.ECReportData;
import com.dorrono.ecsdk.api.model.organization.ECReportItemData;
import com.dorrono.ecsdk.events.ECAPIEventSendEvent;
import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.adapters.ECGenericDataAdapter;
import com.dorrono.ecsdk.ui.adapters.ECReportMediaAdapter;
import com.dorrono.ecsdk.ui.databinding.FragmentEcreportBinding;
import com.dorrono.ecsdk.ui.events.ECAdapterUpdateEvent;
import com.dorrono.ecsdk.ui.events.ECLocationUpdateEvent;
import com.dorrono.ecsdk.ui.ui.CircleTransform;
import com.dorrono.ecsdk.ui.ui.ReportItemListDialog;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.dorrono.ecsdk.ui.utility.SpaceItemDecoration;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.otaliastudios.cameraview.CameraUtils;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Fragment for the report form, built on ECCreateMessageFragment, which owns mMessageEvent and the
 * generic message steps (initMessage, addMedia, removeMedia, sendMessage, isMessageComplete). Its
 * host must implement OnFragmentInteractionListener, or onAttach throws.
 */
public class ECReportFragment extends ECCreateMessageFragment implements AdapterView.OnItemClickListener {


    /**
     * Argument key for a report type id that setupReportOptions looks up in the "reportType"
     * option tree and preselects.
     */
    public static final String ARG_DEFAULT_TYPE = "type";
    /**
     * Argument key for a location id that setupReportOptions looks up in the "reportLocation"
     * option tree and preselects.
     */
    public static final String ARG_DEFAULT_LOC = "loc";
    /**
     * Argument key for a reference string that finishMessage appends to the message text;
     * newInstance does not set it, so callers who need it put it into the arguments themselves.
     */
    public static final String ARG_DEFAULT_REF = "ref";

    /**
     * Report configuration whose items drive the option rows and the required-field checks. It is
     * taken from the active organization in initializeReport when no config is passed in, and
     * replaced when the user switches organization.
     */
    public ECReportData mReportConfig;
    private boolean mIsValidMessage = false;
    private RecyclerView.AdapterDataObserver mAdapterDataObserver;
    private OnFragmentInteractionListener mListener;
    /**
     * Set from isMessageComplete whenever the draft changes; when true, the Up button asks before
     * discarding the draft.
     */
    public boolean showDiscardPrompt = false;

    GoogleMap mapView;
    /**
     * Last location from a location update event, read only by updateMap.
     */
    Location mLocation;
    /**
     * Marker added once by updateMap and kept for the life of the fragment.
     */
    Marker currentLocationMarker;
    private boolean canShowMap = true;
    LinearLayout mReportOptionsContainer;
    ImageView mCameraButton;
    TextView mMessageTV;
    RecyclerView mImageRV;
    /**
     * Organization the report is addressed to; its name appears in the send dialog title and in
     * picker titles when the app has more than one organization.
     */
    public ECOrganizationData activeOrg;
    /**
     * Kept in a field so that onDestroyView can dismiss it if it is still showing.
     */
    AlertDialog mErrorDialog;
    /**
     * These three values come from the fragment arguments in onCreate.
     */
    private String mDefaultType;
    private String mDefaultLoc;
    private String mReference;


    private FragmentEcreportBinding binding;
    /**
     * Set in sendMessage so that onEvent(ECAPIEventSendEvent) forwards only results of a send made
     * from this fragment.
     */
    private boolean sentReport = false;

    public ECReportFragment() {
    }

    /**
     * Reads the saved draft written by saveMessageForRestore: the file holds one serialized String
     * of JSON, which is parsed and mapped to ECReportEventData. Any failure to open, read or parse
     * yields null, so the caller keeps its current message. A draft belonging to a different
     * organization than the active one is also dropped.
     */
    private ECReportEventData loadMessageForRestore() {
        File file;
        FileInputStream fstream = null;
        ObjectInputStream ois = null;
        String filePath = ECUIUtils.getfilePath(getContext());
        ECReportEventData message = null;
        // Without a storage directory there is nothing to restore.
        if (filePath == null) return null;
        file = new File(filePath, "report_message");
        try {
            fstream = new FileInputStream(file);
            ois = new ObjectInputStream(fstream);
            // The object stream holds one String; an empty string saved for a null message fails
            // to parse here and ends in the catch, leaving message null.
            String json = (String)ois.readObject();
            JsonParser parser = new JsonParser();
            JsonObject data = (JsonObject) parser.parse(json);
            message = ECUtils.getFromJSON(data, ECReportEventData.class);
        }
        catch(Exception e)
        {
            e.getMessage();
        }
        finally
        {
            try
            {
                if (fstream != null)
                {
                    fstream.close();
                }
                if (ois != null)
                {
                    ois.close();
                }
            }
            catch (Exception ex)
            {
                Timber.log(Log.ERROR, ex.getLocalizedMessage());
            }
        }

        // A draft only survives when its organizationId matches the active organization's id, so a
        // draft written for organization 7 is ignored once organization 9 is active. With no
        // active organization the draft is kept.
        if (ECOrganizationHelper.getActiveOrg(getActivity()) != null &&
                message != null && ECOrganizationHelper.getActiveOrg(getActivity()).id != message.organizationId) {
            message = null;
        }

        return message;
    }


    /**
     * Creates the fragment with a default type id and location id in its arguments; either may be
     * null, and onCreate reads them back.
     */
    public static ECReportFragment newInstance(String type, String loc) {
        ECReportFragment fragment = new ECReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DEFAULT_TYPE, type);
        args.putString(ARG_DEFAULT_LOC, loc);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes the draft as a JSON string inside an ObjectOutputStream to the "report_message" file,
     * the format loadMessageForRestore reads. Returns false when message is null or writing fails;
     * in both cases the file is deleted after the streams are closed, so a later restore finds
     * nothing.
     */
    public static Boolean saveMessageForRestore(Context context, ECReportEventData message)
    {
        String filePath = ECUIUtils.getfilePath(context);
        File f = new File(filePath, "report_message");

        // A null message still opens and writes the file, with an empty string, but success is
        // already false, so the finally block deletes it.
        Boolean success = message != null;
        FileOutputStream fstream = null;
        ObjectOutputStream oos = null;
        try
        {
            String data = "";
            fstream = new FileOutputStream(f);
            oos = new ObjectOutputStream(fstream);
                        if (message != null) {
                            data = ECUtils.getAsJSONString(message);
                        }
            oos.writeObject(data);
        }
        catch(Exception e)
        {
            success = false;
            Timber.log(Log.ERROR, e.getLocalizedMessage());
        }
        finally
        {
            try
            {
                if (oos != null)
                {
                    oos.close();
                }
                if (fstream != null)
                {
                    fstream.close();
                }
                // Deletion happens after both streams are closed so the file is not held open.
                if (!success)
                {
                    f.delete();
                }
            }
            catch (Exception ex)
            {
                Timber.log(Log.ERROR, ex.getLocalizedMessage());
            }
        }

        return success;
    }

    /**
     * Refreshes the media strip after the shared media list changed, recomputes the discard flag,
     * and shows the strip only when the message has at least one media item. INVISIBLE keeps the
     * strip's space in the layout.
     */
    private void updateMediaAdapter()
    {
        ECReportMediaAdapter adapter = (ECReportMediaAdapter)mImageRV.getAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        showDiscardPrompt = isMessageComplete();
        if (mMessageEvent.media != null && mMessageEvent.media.size() > 0)
            mImageRV.setVisibility(View.VISIBLE);
        else
            mImageRV.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds media through the base class, then updates the strip. If the message text is still
     * empty, focus moves to it and the soft keyboard opens so the user can describe the media.
     */
    @Override
    public void addMedia(ECMediaData media)
    {
        super.addMedia(media);
        updateMediaAdapter();
        showDiscardPrompt = isMessageComplete();
        // Shown explicitly because the media list now has at least one item.
        mImageRV.setVisibility(View.VISIBLE);
        if (mMessageTV.getText().length() == 0)
        {
            mMessageTV.requestFocus();
            showKeyboard(mMessageTV);
        }
    }

    /**
     * Depth-first search of an option tree for the node whose numeric id equals id, checking the
     * node itself before its children in list order, and returning the first match or null. A null
     * or non-numeric id makes parseInt throw; the exception is caught and logged, and the search
     * still walks the children, so it ends in null.
     */
    private ECGenericData findItem(ECGenericData item, String id)
    {
        try
        {
            if (item.id == Integer.parseInt(id))
                return item;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        ECGenericData foundItem;
        if (item.list != null && item.list.size() > 0)
        {
            for (ECGenericData check: item.list)
            {
                foundItem = findItem(check, id);
                if (foundItem != null)
                    return foundItem;
            }
        }

        return null;
    }

    /**
     * Adds the report's own required-field errors to the base class's list. For each required item
     * it finds that item's row by tag, shows or hides the row's error label, and adds a localized
     * error naming the item. Items without a row are skipped. Afterwards the options menu is
     * invalidated so it is rebuilt against the new state.
     */
    @Override
    public List<String> checkMessageComplete()
    {
        List<String> errors = super.checkMessageComplete();
        if (mReportConfig != null && mReportConfig.items != null && mMessageEvent != null) {
            for (ECReportItemData item : mReportConfig.items)
            {
                if (item.required)
                {
                    // Before onCreateView there is no container, so rows cannot be checked and no
                    // field errors are added.
                    if (mReportOptionsContainer == null) continue;
                    // Each row is tagged with its ECReportItemData in setupReportOptions, which is
                    // how the config item is mapped back to its view.
                    View view = mReportOptionsContainer.findViewWithTag(item);
                    if (view == null)
                        continue;

                    boolean checkList = true;
                    switch (item.type)
                    {
                        // A location row is missing when the draft has no locations. This case has
                        // no break, so it continues into the list branch below, which shows the
                        // row's error and records the message.
                        case "reportLocation":
                            if (((ECReportEventData)mMessageEvent).locations == null || ((ECReportEventData)mMessageEvent).locations.isEmpty())
                                checkList = false;
                        case "reportType":
                        case "select":
                            // A report type of -1 means no type has been picked yet.
                            if (item.type.equalsIgnoreCase("reportType") && ((ECReportEventData)mMessageEvent).type == -1)
                                checkList = false;

                            // List rows share the layout view_report_option_list, so this error
                            // label exists for location, type and select rows alike.
                            TextView listError = view.findViewById(R.id.report_option_list_text_error);
                            if (!checkList) {
                                mIsValidMessage = false;
                                listError.setVisibility(View.VISIBLE);
                                errors.add(String.format(getString(R.string.report_required_generic_field), item.name));
                            }
                            else
                                listError.setVisibility(View.GONE);
                            break;
                        // A text row is missing when its field is absent or empty; only the text
                        // in the row's EditText is checked, not a value stored in the message.
                        case "text":
                            EditText text = view.findViewById(R.id.report_option_text);
                            TextView error = view.findViewById(R.id.report_option_text_error);
                            if (text == null || text.getText() == null || text.getText().toString().isEmpty()) {
                                mIsValidMessage = false;
                                error.setVisibility(View.VISIBLE);
                                errors.add(String.format(getString(R.string.report_required_generic_field), item.name));
                            }
                            else
                                error.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        }

        // A null message cannot be sent, so it always counts as an error, even if no config items
        // were checked.
        if (mMessageEvent == null) errors.add("Something went wrong. Please try creating a new report.");

        getActivity().invalidateOptionsMenu();

        return errors;
    }

  /**
   * Shows a preview of the given media on the camera button, or the tinted add-photo icon when
   * media is null. Photos are read fully into memory and decoded asynchronously; videos use a
   * small platform thumbnail; audio shows a circular icon loaded through Picasso. Any exception
   * restores the add-photo icon.
   */
  public void configureCameraButtonUI(ECMediaData media)
    {
        if (media == null) {
            mCameraButton.setImageResource(R.drawable.ic_add_photo);
            ImageViewCompat.setImageTintList(mCameraButton, ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.ec_c_report_add_photo)));
            return;
        }
        try {
            if (media.type.equalsIgnoreCase("photo"))
            {
                byte[] data = null;
                // The file is copied into a byte array in 8192-byte chunks until read returns -1,
                // e.g. a 20000-byte photo takes three reads of 8192, 8192 and 3616 bytes.
                try (InputStream iStream = new FileInputStream(new File(media.localUrl)))
                {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                    int nRead;
                    byte[] buf = new byte[8192];
                    while ((nRead = iStream.read(buf)) != -1) {
                        buffer.write(buf, 0, nRead);
                    }

                    data = buffer.toByteArray();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                // Decoding completes later in a callback, so the button is checked for null again
                // in case the view went away meanwhile.
                CameraUtils.decodeBitmap(data, bitmap -> {
                    if (bitmap != null && mCameraButton != null)
                        mCameraButton.setImageBitmap(bitmap);
                });
            }
            else if (media.type.equalsIgnoreCase("video"))
            {
                // MINI_KIND asks the platform for its smaller video thumbnail size, built from the
                // file at localUrl.
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(media.localUrl, MediaStore.Video.Thumbnails.MINI_KIND);
                mCameraButton.setImageBitmap(bmThumbnail);
            }
            else if (media.type.equalsIgnoreCase("audio"))
            {
                // The audio icon is resized to 90 by 90 pixels, centered and cropped to a circle
                // by CircleTransform.
                Picasso.get().load(R.drawable.ic_media_audio).placeholder(R.drawable.image_placeholder).resize(90, 90).centerInside().transform(new CircleTransform()).into(mCameraButton);
            }

        }
        catch (Exception ex)
        {
            // Falling back to the tinted add-photo icon keeps the button usable after a failed
            // preview.
            Timber.log(Log.ERROR, ex.getMessage());
            mCameraButton.setImageResource(R.drawable.ic_add_photo);
            ImageViewCompat.setImageTintList(mCameraButton, ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.ec_c_report_add_photo)));
        }
    }

    /**
     * A report has no thread, so the message starts with an empty thread and type "report".
     */
    @Override
    public void createMessage()
    {
      createMessage("", "report");
    }

    /**
     * Handles the send button: test devices are refused; an incomplete message gets an error
     * dialog listing every problem, one per line; a complete one gets a confirm dialog whose Send
     * button calls sendMessage.
     */
    public void finishMessage()
    {
        if (ECUtils.isTestDevice(getActivity()))
        {
            ECUIUtils.showGenericDialog( "Test devices can't use this feature", getActivity());
            return;
        }

        List<String> incompleteParams = checkMessageComplete();

        // Only an empty error list counts as complete, so every check in checkMessageComplete must
        // pass.
        if (incompleteParams.isEmpty())
        {
            // Requested here before the user confirms; the dialog text below is chosen from the
            // gps value already on the message.
            ECUISDK.getGPSData();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String message = getString(R.string.report_warning_message);
            // A missing GPS fix, or a latitude or longitude of exactly 0, switches to the
            // no-location warning text.
            if (mMessageEvent.gps == null || mMessageEvent.gps.lat == 0 || mMessageEvent.gps.lon == 0) {
                message = getString(R.string.report_warning_message_no_location);
            }
            // Report types named as one of the two test strings get the test warning, overriding
            // the location text.
            if (((ECReportEventData)mMessageEvent).typeName != null &&
                    (((ECReportEventData)mMessageEvent).typeName.equalsIgnoreCase(getString(R.string.TEST__THIS_IS_ONLY_A_TEST)) ||
                            ((ECReportEventData)mMessageEvent).typeName.equalsIgnoreCase(getString(R.string.TEST_THIS_IS_ONLY_A_TEST))))
            {
                message = getString(R.string.test_report_warning_message);
            }

            // Checked last, so an anonymous report shows the anonymous text even for a test type
            // or a missing location.
            if (mMessageEvent.anonymous)
                message = getString(R.string.report_anonymous_message);

            Bundle arguments = getArguments();
            // The reference from onCreate takes precedence over one read from the arguments now.
            // It is appended to the message text when the dialog is built, before the user presses
            // Send or Cancel.
            if (mReference != null){
                 mMessageEvent.message = mMessageEvent.message + "\n\nReference: " + mReference;
            } else if (arguments != null && (arguments.getString(ARG_DEFAULT_REF)) != null){
                 mMessageEvent.message = mMessageEvent.message + "\n\nReference: " + arguments.getString(ARG_DEFAULT_REF);
            }

            // The title is formatted with the active organization's name.
            builder.setMessage(message).setTitle(String.format(getString(R.string.report_send_title), activeOrg.name)).setPositiveButton(R.string.text_send, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    sendMessage();
                    dialog.dismiss();
                }
            }).setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();
            // The positive button only exists after show(), which is why its color is set here.
            Button pb = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            pb.setTextColor(ContextCompat.getColorStateList(getContext(),  R.color.ec_c_report_send_dialog_send).getDefaultColor());
        }
        else
        {

            // The error dialog goes into mErrorDialog so onDestroyView can dismiss it.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setMessage(TextUtils.join("\n", incompleteParams)).setTitle(getString(R.string.report_error_media_or_message_title)).setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            mErrorDialog = dialogBuilder.create();
            mErrorDialog.show();
            Button pb = mErrorDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            pb.setTextColor(ContextCompat.getColorStateList(getContext(),  R.color.ec_c_report_send_dialog_send).getDefaultColor());
        }
    }

    /**
     * Hides the soft keyboard when one is accepting text and the activity has a focused view with
     * a window token.
     */
    public void hideKeyboard()
    {
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.isAcceptingText() && getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Takes the report configuration from the active organization when none is passed in, and if
     * there is still none shows a non-cancelable dialog whose Close button sends the activity
     * back. Otherwise it applies the video setting, shows the organization name as the action bar
     * title when the app has more than one organization, and recomputes the discard flag.
     */
    public void initializeReport(ECReportData config)
    {

        activeOrg = ECOrganizationHelper.getActiveOrg(getActivity());
        // A passed-in config keeps mReportConfig as it is; onCreate passes mReportConfig itself,
        // so a config set before onCreate is not replaced.
        if (config == null && activeOrg != null)
        {
            if (activeOrg.report != null)
                mReportConfig = activeOrg.report;
        }

        // Without a config there are no option rows to build, so the user is sent back once the
        // dialog is closed.
        if (mReportConfig == null)
        {
            final Activity fActivity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.report_initialize_no_data)).setCancelable(
                    false).setPositiveButton(R.string.text_close, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if (fActivity != null) {
                        fActivity.onBackPressed();
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return;
        }

        List<ECOrganizationData> orgs = ECOrganizationHelper.getAppOrgs(getContext());

        // Video recording in the base class follows the configuration's video flag.
        canRecordVideo = mReportConfig.video;

        // With a single organization the action bar keeps its own title.
        if (activeOrg.name != null && orgs.size() > 1)
        {
            ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
            if (ab != null)
                ab.setTitle(activeOrg.name);
        }

        showDiscardPrompt = isMessageComplete();
    }

    /**
     * Keeps the host as the listener for send results; a host that does not implement the
     * interface fails here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (OnFragmentInteractionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Restores the saved draft before reading arguments and before initializeReport, so a draft
     * for the active organization wins over the message the base class set up. Defaults from the
     * arguments are stored and applied later, in setupReportOptions.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loadMessageForRestore returns null when there is no draft, it cannot be read, or it
        // belongs to another organization.
        ECReportEventData message = loadMessageForRestore();

        if (message != null)
        mMessageEvent = message;

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mDefaultType = getArguments().getString(ARG_DEFAULT_TYPE);
            mDefaultLoc = getArguments().getString(ARG_DEFAULT_LOC);
            mReference = getArguments().getString(ARG_DEFAULT_REF);
        }

        initializeReport(mReportConfig);
    }

    /**
     * Fills the organization switcher, if the menu has one: it is hidden when the app has one
     * organization or none, shows the active organization's name, and gets one submenu entry per
     * organization using the organization id as the item id, with the active one checked.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        MenuItem orgItem = menu.findItem(R.id.menu_change_org);

        if (orgItem != null)
        {
            List<ECOrganizationData> orgs = ECOrganizationHelper.getAppOrgs(getContext());
            ECOrganizationData activeOrg = ECOrganizationHelper.getActiveOrg(getContext());
            if (orgs.size() <= 1)
                orgItem.setVisible(false);
            // Menu item content descriptions are set only on API 26 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                orgItem.setContentDescription(getString(R.string.title_activity_ecorganization_picker));
            }
            if (activeOrg != null && activeOrg.name != null)
            {
                orgItem.setTitle(activeOrg.name);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    orgItem.setContentDescription(activeOrg.name + ". " + getString(R.string.title_activity_ecorganization_picker));
                }
            }
            Menu subMenu = orgItem.getSubMenu();
            if (subMenu != null)
            {
                // Clearing first keeps repeated menu rebuilds from adding the organizations again.
                subMenu.clear();

                for (ECOrganizationData org: orgs)
                {
                    // Using org.id as the item id is what lets onOptionsItemSelected match a
                    // tapped entry back to its organization.
                    subMenu.add(Menu.NONE, org.id, Menu.NONE, org.name);
                }

                if (activeOrg != null)
                {
                    MenuItem item = subMenu.findItem(activeOrg.id);
                    if (item != null)
                    {
                        item.setCheckable(true);
                        item.setChecked(true);
                    }
                }
            }

        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Binds the layout, wires the camera and send buttons, builds the horizontal media strip over
     * the message's media list, mirrors the text field into the message, then builds the option
     * rows. The order matters: setupReportOptions sets the text field from the message, which
     * fires the text watcher added above it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = FragmentEcreportBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();

        mMessageTV = binding.reportDetails;
        mReportOptionsContainer = binding.reportOptionsContainer;
        mCameraButton = binding.reportCameraBtn;
        mCameraButton.setOnClickListener(v -> {
            selectMedia();
        });
        mImageRV = binding.reportImageRv;

        binding.reportSend.setOnClickListener(v -> { finishMessage(); });

        // The adapter is built over mMessageEvent.media, the same list the base class adds to and
        // removes from, so a notify is enough to show changes.
        ECReportMediaAdapter mAdapter = ECReportMediaAdapter.initialize(getActivity(), R.layout.adapter_ecreport_media, mMessageEvent.media);

        // Relays adapter events: a change carrying an ECMediaData payload opens a preview of that
        // media, and a removal refreshes the strip and the discard flag.
        mAdapterDataObserver = new RecyclerView.AdapterDataObserver()
        {

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                if (payload instanceof ECMediaData)
                {
                    ECUIUtils.previewMedia(getActivity(),(ECMediaData)payload );
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                updateMediaAdapter();
            }
        };

        mAdapter.registerAdapterDataObserver(mAdapterDataObserver);

        mImageRV.setAdapter(mAdapter);
        mImageRV.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.media_column_spacing), false));

        // Only afterTextChanged acts: it copies the field's text into the message and recomputes
        // the discard flag.
        mMessageTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mMessageEvent != null && mMessageTV != null)
                    mMessageEvent.message = mMessageTV.getText().toString();
                showDiscardPrompt = isMessageComplete();
            }
        });

        // Runs after the text watcher exists, so the text set from the draft flows back into the
        // message and into showDiscardPrompt.
        setupReportOptions(inflater);

        if (mMessageEvent.media != null && mMessageEvent.media.size() > 0)
            mImageRV.setVisibility(View.VISIBLE);
        else
            mImageRV.setVisibility(View.INVISIBLE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mImageRV.setLayoutManager(linearLayoutManager);

        return rootView;
    }

    /**
     * Releases the binding, dismisses a showing error dialog, and detaches the observer from the
     * current adapter so it is not called for a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;

        if (mErrorDialog != null && mErrorDialog.isShowing())
        mErrorDialog.dismiss();

        if (mAdapterDataObserver != null && mImageRV != null)
            mImageRV.getAdapter().unregisterAdapterDataObserver(mAdapterDataObserver);
    }

    /**
     * Dropping the listener here means a send result that arrives later is logged instead of
     * delivered.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Sticky subscription: on registration the last posted location update is delivered at once,
     * then later updates arrive on the main thread. Events without a location are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ECLocationUpdateEvent locationUpdateEvent)
    {
        if (locationUpdateEvent != null && locationUpdateEvent.location != null)
        {
            mLocation = locationUpdateEvent.location;

            updateMap();
        }
    }

    /**
     * Reads the media holder from the clicked view's tag and offers to view or remove that media;
     * views without a holder or without media are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        Timber.d("Clicked:" + position);
        final ECReportMediaAdapter.MediaHolder holder = (ECReportMediaAdapter.MediaHolder)view.getTag();
        if (holder == null || holder.hMedia == null)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.media_options)).setPositiveButton(R.string.view_media, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ECUIUtils.previewMedia(getActivity(), holder.hMedia);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.clear_media, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                removeMedia(holder.hMedia);
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Up navigates straight away when there is nothing to lose, and otherwise asks first with a
     * red Discard button. Other items are compared with the organization ids placed in the
     * submenu; a match switches the report to that organization with a new empty message.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home && !showDiscardPrompt) {
            NavUtils.navigateUpFromSameTask(getActivity());
            return true;
        } else if (itemId == android.R.id.home){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.report_discard_title))
                    .setPositiveButton(R.string.text_discard, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            NavUtils.navigateUpFromSameTask(getActivity());
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button pb = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    pb.setTextColor(ContextCompat.getColorStateList(getContext(),  R.color.ec_c_error).getDefaultColor());
                }
            });

            return true;
        }
        else if (itemId != R.id.menu_change_org)
        {
            // Every item other than Up and the switcher itself is matched against the
            // organizations' ids here.
            List<ECOrganizationData> orgs = ECOrganizationHelper.getAppOrgs(getContext());
            for (ECOrganizationData org: orgs)
            {
                if (org.id == itemId)
                {
                    // The steps run in this order because initializeReport reads the active
                    // organization and createMessage replaces mMessageEvent, which the new adapter
                    // and setupReportOptions both read.
                    ECOrganizationHelper.setActiveOrg(getContext(), org);
                    mReportConfig = org.report;
                    initializeReport(null);
                    createMessage();
                    // The new message has its own media list, so the strip gets an adapter over it.
                    ECReportMediaAdapter adapter = ECReportMediaAdapter.initialize(getActivity(), R.layout.adapter_ecreport_media, mMessageEvent.media);
                    // The observer moves from the old adapter to the new one, so preview and
                    // removal keep working after the switch.
                    mImageRV.getAdapter().unregisterAdapterDataObserver(mAdapterDataObserver);
                    adapter.registerAdapterDataObserver(mAdapterDataObserver);
                    mImageRV.setAdapter(adapter);
                    updateMediaAdapter();
                    setupReportOptions(getActivity().getLayoutInflater());
                    break;
                }
            }
        }

        // The base class is also given the item after the organization switch.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each time the state is saved, the current draft is written to the restore file, replacing
     * the previous one.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveMessageForRestore(getContext(), (ECReportEventData)mMessageEvent);
    }

    /**
     * Callback for a final choice in openSelectPicker, one that has no child options.
     */
    public interface SelectPickerListener
    {
        void onSelectPickerSuccess(ECGenericData item);
    }

    /**
     * Shows a list dialog for a list-type item and walks into nested options: picking an entry
     * that has children reopens the picker on those children, and picking a leaf calls the
     * listener. At the top level the item's options are copied and filtered; for a nested level
     * the parent's own child list is shown.
     */
    public void openSelectPicker(final ECReportItemData item, final ECGenericData parentItem, final boolean useItem, final SelectPickerListener listener)
    {
        hideKeyboard();

        Context context = getContext();
        String title = item.name;
        final ECUserData sdkUser = new ECUserData(context);
        List<ECGenericData> list = new ArrayList<>();

        // Options whose name begins with "!" are kept only when the user has a badge, and are
        // shown without the "!"; copies are used so stripping the prefix leaves the configuration
        // untouched.
        for (ECGenericData option: item.list)
        {
            ECGenericData copy = option.copy();
            if (copy.name.indexOf("!") == 0)
            {
                if (sdkUser.badge != null && !sdkUser.badge.isEmpty() && !sdkUser.badge.equalsIgnoreCase(""))
                {
                    copy.name = copy.name.substring(1);
                    list.add(copy);
                }
            }
            else
                list.add(copy);
        }

        // For nested levels the parent's list replaces the filtered copy, so the "!" rule applies
        // only to top-level options and the sort below reorders the configuration's own child
        // list.
        if (parentItem != null)
        {
            title = parentItem.name;
            list = parentItem.list;
        }

        // A parent without a child list opens nothing.
        if (list == null) return;

                // Sorting relies on ECGenericData's own ordering.
                Collections.sort(list);

        ECGenericDataAdapter adapter = new ECGenericDataAdapter(getContext(), list);

        String newTitle = String.format(getString(R.string.report_select), title);
        final List<ECOrganizationData> orgs = ECOrganizationHelper.getAppOrgs(getActivity());
        // With more than one organization the title gets a second line naming the active one, e.g.
        // "Select Type" then the organization's name.
        if (orgs.size() > 1)
        {
            newTitle = newTitle + "\n" + activeOrg.name;
        }
        ReportItemListDialog dialog = new ReportItemListDialog(getActivity(), newTitle, list, useItem, selectedItem -> {
            // Nested levels open with useItem false, so only the first level is opened with the
            // caller's useItem value.
            if (selectedItem.list != null && selectedItem.list.size() > 0)
               openSelectPicker(item, selectedItem, false, listener);
            else
            listener.onSelectPickerSuccess(selectedItem);
        });
        dialog.show();

        // The dialog is widened to 95% of the activity's visible width, e.g. a 1080-pixel frame
        // gives a 1026-pixel dialog, keeping its current height. This runs after show().
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        dialog.getWindow().setLayout((int)(displayRectangle.width() * 0.95f),
                dialog.getWindow().getAttributes().height);

    }

    /**
     * After the base class removes the media, the strip is refreshed and hidden when no media is
     * left.
     */
    @Override
    public void removeMedia(ECMediaData media)
    {
        super.removeMedia(media);
        updateMediaAdapter();
    }

    /**
     * The keyboard is hidden first so it does not cover the media prompt.
     */
    public void selectMedia(){
        hideKeyboard();
        showSelectMediaPrompt(true);
    }

    /**
     * Marks this fragment as the sender before the base class sends, so the result event is
     * forwarded. When the resource flag enables thread activities, it also opens the message
     * details screen with the thread, or with the message itself when there is no thread.
     */
    @Override
    public void sendMessage()
    {
        sentReport = true;
        super.sendMessage();
        if (getResources().getBoolean(R.bool.USE_THREAD_ACTIVITIES))
        {
            Intent messageIntent = new Intent(getContext(), ECUISDK.getMessageDetailsClass());
            if (mMessageEvent.thread != null)
            messageIntent.putExtra("thread", mMessageEvent.thread);
            else
                messageIntent.putExtra("item_message", mMessageEvent);
            startActivity(messageIntent);
        }
    }

    /**
     * Rebuilds the option rows from mReportConfig and fills the message field from the draft. The
     * anonymous toggle is added to the config's items when they do not already contain it. Default
     * type and location ids from the arguments are written into the message. Each row is tagged
     * with its item so checkMessageComplete can find it. Calling it again, as after an
     * organization switch, clears the old rows first.
     */
    public void setupReportOptions(LayoutInflater inflater)
    {
        // The active organization is looked up lazily; with none, the form is left as it is.
        if (activeOrg == null) {
            activeOrg = ECOrganizationHelper.getActiveOrg(getContext());
            if (activeOrg == null) return;
        }

        // The hint depends on the organization type, and a placeholder text set on the
        // organization replaces it.
        switch (activeOrg.orgType)
        {
            case "airport":
                mMessageTV.setHint(R.string.report_default_message_airport);
                break;
            case "transit":
                mMessageTV.setHint(R.string.report_default_message_transit);
                break;
            default:
                mMessageTV.setHint(R.string.report_default_message);
        }

        if (activeOrg.reportPlaceholderText != null){
            mMessageTV.setHint(activeOrg.reportPlaceholderText);
        }

        mMessageTV.setText(mMessageEvent.message);

        // Clearing first keeps a rebuild from showing the rows twice.
        mReportOptionsContainer.removeAllViews();

        // A config with no items hides the option container altogether.
        if (mReportConfig != null && mReportConfig.items != null && !mReportConfig.items.isEmpty())
        {
            mReportOptionsContainer.setVisibility(View.VISIBLE);

            // The anonymous toggle is added to the config's own item list, so it stays there for
            // later rebuilds and for the required checks.
            ECReportItemData anonItem = new ECReportItemData();
            anonItem.type = "toggle";
            anonItem.name = getString(R.string.report_anonymous);
            anonItem.defaultValue = Boolean.FALSE;
            if (!mReportConfig.items.contains(anonItem)) {

                mReportConfig.items.add(anonItem);
            }

            for (ECReportItemData item: mReportConfig.items)
            {
                // Check for default items
                if (mDefaultLoc != null || mDefaultType != null) {
                    // Defaults are looked up in every top-level option tree of the matching item;
                    // when several trees match, the last match wins. A null default id finds
                    // nothing, because findItem's parse fails.
                    switch (item.type) {
                        case "reportLocation":
                            // A found location replaces any location list in the draft with a
                            // single entry made from the node's id and name.
                            for (ECGenericData data : item.list) {
                                ECGenericData foundItem = findItem(data, mDefaultLoc);
                                if (foundItem != null) {
                                    mMessageEvent.locations = new ArrayList<>();
                                    mMessageEvent.locations.add(new ECLocationData(foundItem.id, foundItem.name));
                                }
                            }
                            break;
                        case "reportType":
                            for (ECGenericData data : item.list) {
                                // A found type sets both the type id and its display name on the
                                // draft.
                                ECGenericData foundItem = findItem(data, mDefaultType);
                                if (foundItem != null) {
                                    ((ECReportEventData) mMessageEvent).typeName = foundItem.name;
                                    ((ECReportEventData) mMessageEvent).type = foundItem.id;
                                }
                            }
                            break;
                    }
                }

                // position stays -1, meaning the row is appended, except for the report type row,
                // which is inserted at index 0 so it always comes first.
                View view = null;
                int position = -1;
                if (item != null && item.type != null) {
                    String name = null;
                    boolean showImage = false;
                    Drawable drawable = null;
                    switch (item.type) {
                        case "reportLocation":
                        case "reportType":
                        case "select":
                            // The type row shows the current type name, or the prompt text when
                            // none is set yet.
                            if (item.type.equalsIgnoreCase("reportType"))
                            {
                                showImage = true;
                                drawable = getResources().getDrawable(R.drawable.ic_report_type);
                                name = ((ECReportEventData)mMessageEvent).typeName;
                                position = 0;
                            }
                            else if (item.type.equalsIgnoreCase("reportLocation")) {
                                if (drawable == null)
                                    drawable = getResources().getDrawable(R.drawable.ic_report_location);
                                showImage = true;
                                List<ECLocationData> locations = mMessageEvent.locations;
                                // The location row shows the name of the first location on the
                                // draft.
                                if (locations != null) {
                                    ECLocationData location = locations.get(0);
                                    if (location != null) {
                                        name = location.name;
                                    }
                                }
                            }

                            // List rows for location, type and select share one layout; only
                            // location and type rows show an icon.
                            view = inflater.inflate(R.layout.view_report_option_list, null, true);
                            view.setTag(item);
                            final LinearLayout innerContainer = view.findViewById(R.id.report_option_inner_container);
                            final TextView textView = view.findViewById(R.id.report_option_list_text);
                            TextView error = view.findViewById(R.id.report_option_list_text_error);
                            final ImageView image = view.findViewById(R.id.report_option_icon);
                            if (textView != null) {
                                if (name != null)
                                    textView.setText(name);
                                else {
                                    textView.setText(String.format(getString(R.string.report_select), item
                                            .name));
                                }
                                 // Tapping the row opens the picker at the top level; the final
                                 // choice is written into the draft by item type, then the form is
                                 // checked again so the row's error label updates.
                                 innerContainer.setOnClickListener(
                                         v -> openSelectPicker(item, null, true, new SelectPickerListener() {
                                     @Override
                                     public void onSelectPickerSuccess(ECGenericData selected) {
                                         ImageViewCompat.setImageTintList(image,
                                                 ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.ec_c_icon_selected)));

                                         switch (item.type)
                                         {
                                             case "reportType":
                                                 ((ECReportEventData)mMessageEvent).typeName = selected.name;
                                                 ((ECReportEventData)mMessageEvent).type = selected.id;
                                                 break;
                                             // A plain select item has no field on the draft, so
                                             // only its row text changes.
                                             case "select":
                                                 break;
                                             case "reportLocation":
                                                 ((ECReportEventData)mMessageEvent).locations = new ArrayList<>();
                                                 ((ECReportEventData) mMessageEvent).locations.add(new ECLocationData(selected.id, selected.name));
                                                 break;
                                         }
                                         checkMessageComplete();

                                         textView.setText(selected.name);
                                         ImageViewCompat.setImageTintList(image,
                                                 ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.ec_c_icon_selected)));
                                     }
                                 }));
                            }
                            // The icon is tinted as selected when the row already shows a chosen
                            // value, e.g. a restored type name, and as unselected otherwise.
                            if (name != null)

                                ImageViewCompat.setImageTintList(image,
                                        ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.ec_c_icon_selected)));
                            else
                             ImageViewCompat.setImageTintList(image,
                                ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                                        R.color.ec_c_icon_unselected)));
                            if (drawable != null)
                                image.setImageDrawable(drawable);
                            if (showImage)
                                image.setVisibility(View.VISIBLE);
                            else
                                image.setVisibility(View.GONE);
                            break;

                        case "text":
                            // Text rows use the item name as the field hint and never show an
                            // icon.
                            view = inflater.inflate(R.layout.view_report_option_text, null, true);
                            view.setTag(item);
                            EditText text = view.findViewById(R.id.report_option_text);
                            if (text != null)
                                text.setHint(item.name);
                            ImageView imageView = view.findViewById(R.id.report_option_icon);
                            ImageViewCompat.setImageTintList(imageView,
                                    ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.ec_c_icon_unselected)));

                            imageView.setVisibility(View.GONE);
                            break;
                        // Toggle rows show the item name; only the anonymous toggle, recognized by
                        // its localized name, gets an icon and writes to the message.
                        case "toggle":
                            view = inflater.inflate(R.layout.view_report_option_toggle, null,  true);
                            view.setTag(item);
                            TextView toggleText = view.findViewById(R.id.report_option_toggle_text);
                            if (toggleText != null)
                                toggleText.setText(item.name);

                            if (item.name.equalsIgnoreCase(getString(R.string.report_anonymous)))
                            {
                                drawable = getResources().getDrawable(R.drawable.ic_report_anonymous);
                                showImage = true;
                            }
                            ImageView toggleimage = view.findViewById(R.id.report_option_icon);
                            if (drawable != null)
                                toggleimage.setImageDrawable(drawable);
                            if (showImage)
                                toggleimage.setVisibility(View.VISIBLE);
                            else
                                toggleimage.setVisibility(View.GONE);
                            // Checked must come first, because a ColorStateList uses the first
                            // state set that matches and the empty set matches every state.
                            int[][] states = new int[][] {
                                    new int[] { android.R.attr.state_checked }, // checked
                                    new int[] {} // any other state
                            };

                            int[] colors = new int[] {
                                    ContextCompat.getColor(getContext(), R.color.ec_c_toggle_selected),
                                    ContextCompat.getColor(getContext(), R.color.ec_c_toggle_unselected)
                            };
                            int[] thumbcolors = new int[] {
                                    ContextCompat.getColor(getContext(), R.color.ec_c_toggle_thumb_selected),
                                    ContextCompat.getColor(getContext(), R.color.ec_c_toggle_thumb_unselected)
                            };

                            final ColorStateList trackColorList = new ColorStateList(states, colors);
                            final ColorStateList thumbColorList = new ColorStateList(states, thumbcolors);
                            SwitchCompat toggle = view.findViewById(R.id.report_option_toggle);

                            toggle.setContentDescription(item.name);

                            // The track and thumb drawables are wrapped so the tint lists can be
                            // applied to them.
                            Drawable wrappedDrawable = DrawableCompat.wrap(toggle.getTrackDrawable());
                            DrawableCompat.setTintList(wrappedDrawable, trackColorList);

                            Drawable wrappedThumb = DrawableCompat.wrap(toggle.getThumbDrawable());
                            DrawableCompat.setTintList(wrappedThumb, thumbColorList);

                            // The anonymous toggle shows the message's flag, e.g. of a restored draft.
                            if (item.name.equalsIgnoreCase(getString(R.string.report_anonymous)))
                                toggle.setChecked(mMessageEvent.anonymous);
                            ImageViewCompat.setImageTintList(toggleimage,
                                        ColorStateList.valueOf(ContextCompat.getColor(getContext(), toggle.isChecked()?R.color.ec_c_icon_selected:R.color.ec_c_icon_unselected)));
                            // Each change keeps the icon tint in step with the switch, and the
                            // anonymous toggle also sets the message's anonymous flag.
                            toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                if (item.name.equalsIgnoreCase(getString(R.string.report_anonymous)))
                                {
                                    mMessageEvent.anonymous = isChecked;
                                }
                                if (isChecked)
                                    ImageViewCompat.setImageTintList(toggleimage,
                                            ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.ec_c_icon_selected)));

                                else
                                    ImageViewCompat.setImageTintList(toggleimage,
                                            ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.ec_c_icon_unselected)));

                            });

                            // For organizations that do not allow anonymous reports the toggle is
                            // built but hidden.
                            if (item.name.equalsIgnoreCase(getString(R.string.report_anonymous)) && !activeOrg.allowAnonymous)
                                view.setVisibility(View.GONE);
                            break;
                    }
                }
                if (view != null) {
                    // Index 0 puts the type row first; -1 appends the row at the end.
                    mReportOptionsContainer.addView(view, position);
                }
            }
        }
        else
            mReportOptionsContainer.setVisibility(View.GONE);
    }

    /**
     * Requests the soft keyboard for the given view; a null view is ignored.
     */
    public void showKeyboard (TextView tv)
    {
        if (tv != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(tv, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Centers the map on the last known location at zoom 17 and adds the location marker on the
     * first call that has both a map and a location; later calls only animate the camera.
     */
    public void updateMap()
    {
        if (mLocation == null) return;

        if (mapView != null) {
            mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                    mLocation.getLatitude(), mLocation.getLongitude()), 17.0f));
        }
        if (currentLocationMarker == null && mapView != null)
        {
            currentLocationMarker = mapView.addMarker(new MarkerOptions()
                    .position(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.blank_spacer)));
        }
    }

    /**
     * A report always uses ECReportEventData, which the casts in this class depend on; the base
     * class then fills in the thread and type.
     */
    @Override
    public void createMessage(@Nullable String thread, String type)
    {
        mMessageEvent = new ECReportEventData();
        initMessage(thread, type);
    }

    /**
     * Sticky subscription that recomputes completeness when an adapter update event is posted; the
     * result is not used here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ECAdapterUpdateEvent updateEvent)
    {
        if (updateEvent != null)
        {
            isMessageComplete();
        }
    }

    /**
     * Forwards the send result, events and error, to the host. Only results after this fragment
     * called sendMessage are passed on; other cases are logged. The sending dialog is dismissed
     * here only when the result has an error.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ECAPIEventSendEvent sendEvent)
    {
        if (mListener != null && sentReport)
        {
            Timber.d("Report did send");
            ECError ecerror = null;
            List<ECEventBaseData> events = null;
            if (sendEvent != null) {
                ecerror = sendEvent.error;
                events = sendEvent.events;
                if (sendingDialog != null && ecerror != null)
                    sendingDialog.dismiss();
            }

            // The listener gets null events and a null error when the event itself is null.
            mListener.onReportSent(events, ecerror);
        }
        else
        {
            Timber.e("mListener in report was null or is a new report");
        }
    }

    /**
     * Implemented by the host activity, which onAttach requires, to learn that a report was sent
     * or failed.
     */
    public interface OnFragmentInteractionListener {
        void onReportSent(List<ECEventBaseData> eventBases, ECError ecError);
    }
}
