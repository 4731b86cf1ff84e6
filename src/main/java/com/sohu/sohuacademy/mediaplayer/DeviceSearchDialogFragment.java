/*
 * Shows a non-cancelable, untitled dialog listing media render devices by name, with a loading
 * indicator and a close button; close taps and row taps go to the listener. setDeviceList may be
 * called from any thread and posts its work to the UI thread. Before the view exists it stores a
 * copy of the list, which onCreateView turns into adapter rows. After that it appends only names
 * not yet shown. mDevices and the adapter rows are kept in the same order, so a row position
 * indexes its device. If the fragment has no activity, a new list is dropped.
 */
package com.sohu.sohuacademy.mediaplayer;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.sohu.screenshare.mediarender.MediaRender;
import com.sohu.sohuacademy.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearchDialogFragment extends DialogFragment {

    /**
     * onDialogClose is sent from the close button; onDeviceSelected receives the device behind the
     * tapped row.
     */
    public interface DeviceSearchDialogListener {
        void onDialogClose();
        void onDeviceSelected(MediaRender device);
    }

    /**
     * Null until a list arrives; once the adapter exists, holds one device per adapter row in the
     * same order.
     */
    private List<MediaRender> mDevices;
    private ArrayAdapter<String> mAdapter;
    private DeviceSearchDialogListener mListener;

    private View mLoading;

    public static DeviceSearchDialogFragment newInstance() {
        return new DeviceSearchDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close the dialog; the close button only calls the
        // listener, so the listener must dismiss it.
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, 0);
    }

    public void setListener(DeviceSearchDialogListener l) {
        mListener = l;
    }

    public void setDeviceList(final List<MediaRender> devices) {
        // getActivity is null when the fragment is detached; the list is then ignored rather than
        // stored.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Devices that come before the view exists are listed when it is created.
                    if (mLoading != null) {
                        mLoading.setVisibility(View.INVISIBLE);
                    }
                    if (mAdapter != null) {
                        // A name is added to the adapter only if it is not already shown, and its
                        // device is appended to mDevices with it, so rows and mDevices match.
                        if (mDevices == null) {
                            mDevices = new ArrayList<MediaRender>();
                        }
                        for(MediaRender r : devices) {
                            boolean found = false;
                            for (int i = 0; i < mAdapter.getCount(); i++) {
                                // Duplicates are matched by exact name equality, so a second
                                // device with an already shown name is not listed.
                                if (r.getName().equals(mAdapter.getItem(i))) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                mAdapter.add(r.getName());
                                mDevices.add(r);
                            }
                        }
                    } else {
                        // A copy: the caller rebuilds its list on every search response.
                        mDevices = new ArrayList<MediaRender>(devices);
                    }
                }
            });
        }

    }

    /**
     * Returns "" for a null device, null for a null name, and otherwise the name with every
     * newline removed. The list rows themselves use getName() directly.
     */
    public static String getDeviceName(MediaRender r) {
        String name = "";
        if (r != null) {
            name = r.getName();
            if (name != null) {
                name = name.replaceAll("\n","");
            }
        }
        return name;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // mLoading is set here, so hideLoading and setDeviceList can hide it only after the view
        // is created.
        View v = inflater.inflate(R.layout.device_search_dialog, container, false);
        mLoading = v.findViewById(R.id.device_search_loading);

        ImageView close = (ImageView) v.findViewById(R.id.device_search_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onDialogClose();
                }
            }
        });

        ListView list = (ListView) v.findViewById(R.id.device_search_list);
        // The adapter outlives view recreation, so existing rows are kept; it is built from
        // mDevices only the first time.
        if (mAdapter == null) {
            ArrayList<String> deviceNames = new ArrayList<String>();

            if (mDevices != null) {
                for(MediaRender r : mDevices) {
                    deviceNames.add(r.getName());
                }
            }
            mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.dlna_search_item_list, R.id.dlna_device_name, deviceNames);
        }
        list.setAdapter(mAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mDevices directly, because rows and devices were appended
                // together.
                if (position >= 0 && position < mDevices.size()) {
                    MediaRender r = mDevices.get(position);
                    if (mListener != null) {
                        mListener.onDeviceSelected(r);
                    }
                }
            }
        });

        return v;
    }

    public void showEmpty() {
    }

    public boolean isEmpty() {
        // True when no list has arrived or the last stored list was empty.
        return mDevices == null || (mDevices != null && mDevices.isEmpty());
    }

    public void hideLoading() {
        // Call only after onCreateView, since mLoading is null before that.
        mLoading.setVisibility(View.INVISIBLE);
    }
}
