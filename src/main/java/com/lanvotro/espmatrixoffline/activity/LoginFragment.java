/*
 * A setup slide that sends Wi-Fi credentials to the device's access-point web server and then
 * checks whether the phone leaves the "em-" network. The connect button saves the SSID and
 * password to preferences, sends a GET to /wifisave through the shared Volley queue, and on a
 * response starts a thread that polls the current SSID for up to 30 seconds. That thread posts its
 * verdict back through loginHandler, where dialogs advance the slide or report failure. The scan
 * button checks location, then runs a WifiUtils scan whose callback fills listItems and opens a
 * picker that writes into the SSID field. Both flows share the single progressDialog field.
 */
package com.lanvotro.espmatrixoffline.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.lanvotro.espmatrixoffline.R;
import com.lanvotro.espmatrixoffline.databinding.FragmentLoginBinding;
import com.lanvotro.espmatrixoffline.preferences.PreferenceHelper;
import com.heinrichreimersoftware.materialintro.app.SlideFragment;
import com.thanosfisherman.wifiutils.WifiUtils;

import de.mateware.snacky.Snacky;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends SlideFragment {
    private FragmentLoginBinding binding;
    /**
     * Distinct SSIDs from the latest scan, excluding names beginning with "em-"; the picker's item
     * positions index straight into this list.
     */
    private List<String> listItems = new ArrayList<>();
    /**
     * Cursor used to walk scan results from the last index down to 0; after a full walk it holds
     * -1.
     */
    private int mSize = 0;
    /**
     * Loop flag for the polling thread: true while waiting, cleared on exit, and set back to true
     * on the main thread once the result is handled, so the next attempt polls again.
     */
    boolean signEm = true;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public boolean canGoForward() {
        // Forward navigation is always allowed, whether or not the device was configured.
        return true;
    }

    private Handler loginHandler = new Handler();
    public static boolean loggedIn = false;

    /**
     * Marks the login as done and refreshes the slide navigation; onDestroy removes any pending
     * post of it.
     */
    private Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            binding.fakeLogin.setText(R.string.label_fake_login_success);
            Toast.makeText(getContext(), R.string.label_fake_login_success_message, Toast.LENGTH_SHORT).show();
            loggedIn = true;
            updateNavigation();
        }
    };

    /**
     * Each flow creates a new dialog into this field, so it always refers to the most recently
     * shown one.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the slide host attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false);
		
        // Pre-filled with the values saved on the previous connect attempt.
        binding.ssidName.setText(PreferenceHelper.getSsidWel(getActivity().getApplicationContext()));
        binding.password.setText(PreferenceHelper.getPassWel(getActivity().getApplicationContext()));

        // The SSID field starts read-only; it is filled from the scan picker unless the manual
        // checkbox unlocks it.
        binding.ssidName.setEnabled(false);

        binding.fakeLogin.setOnClickListener(v -> {

            WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            //Get the current WIFI SSID.
            WifiInfo info = wifi.getConnectionInfo();
            // getSSID usually returns the name wrapped in double quotes, so contains is used
            // instead of equals or startsWith.
            String wifiSSID = info.getSSID();
            Log.d("qwerty", wifiSSID);
            // Proceeds only while the phone is joined to the device's own access point; otherwise
            // the user is sent back a slide.
            if (wifiSSID.contains("em-")) {

                hideKeyboard(getActivity());

                //Show progress bar
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Connecting to network...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so only the empty-SSID, response and error paths close it.
                progressDialog.setCancelable(false);
                progressDialog.show();
                //Send async
                String url = "http://" + PreferenceHelper.getApAddress(getActivity().getApplicationContext()) + "/wifisave?s=" + Uri.encode(binding.ssidName.getText().toString()) + "&p=" + Uri.encode(binding.password.getText().toString());

                // The URL above encodes both fields; for example, SSID "My Net" and password "a&b"
                // become s=My%20Net&p=a%26b.
                String wifiName = binding.ssidName.getText().toString();
                String wifiPass = binding.password.getText().toString();

                // Credentials are stored before validation, so even an empty SSID is saved and
                // reappears next time.
                PreferenceHelper.setSsidWel(getActivity().getApplicationContext(), wifiName );
                PreferenceHelper.setPassWel(getActivity().getApplicationContext(), wifiPass);

                Log.d("qwer", binding.ssidName.getText().toString());
                // An empty SSID sends no request and only closes the progress dialog.
                if (binding.ssidName.getText().toString().equals("")) {

                    Snacky.builder()
                            .setActivity(getActivity())
                            .setBackgroundColor(getResources().getColor(R.color.red30))
                            .setText(getString(R.string.ssid_dont_empty))
                            .setDuration(Snackbar.LENGTH_LONG)
                            .setIcon(R.drawable.ic_error)
                            .build().show();
                    progressDialog.dismiss();

                } else {
                    // Volley delivers the response on the main thread, so the SSID polling is
                    // moved to a new thread to avoid blocking the UI.
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                            //It can be GET or POST or PUT, based on the actual purpose

                            response -> new Thread(() -> {
                                // Ottieni l'orario corrente in millisecondi
                                long startTime = System.currentTimeMillis();

                                // Stays true unless the 30-second limit is reached.
                                boolean checker =true;
                                // Attendi che il dispositivo lasci la rete "em-" (massimo 30 secondi)
                                while (signEm) {
                                    //Get the current WIFI SSID.
                                    WifiInfo info1 = wifi.getConnectionInfo();
                                    String wifiSSID1 = info1.getSSID();
                                    Log.d("qwerty", wifiSSID1);
                                    if (!wifiSSID1.contains("em-")) {
                                        signEm = false;
                                    }

                                    // Both checks run in the same pass, so a timeout wins: leaving
                                    // the network at 30001 ms still ends with checker false.
                                    if (System.currentTimeMillis() - startTime > 30000) { // Controllo di 30000 millisecondi (30 secondi)
                                        signEm = false;
                                        checker = false;
                                    }

                                }
                                // checker is reassigned, so it is copied to an effectively final
                                // local that the lambda below can capture.
                                boolean connected = checker;
                                // Views and dialogs must be touched on the main thread; isAdded
                                // stops the work if the fragment was detached while polling.
                                loginHandler.post(() -> {
                                if (!isAdded()) return;
                                if(connected){
                                    signEm = true;
                                    Log.d("qwerty", response);

                                    progressDialog.dismiss();


                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle("Congratulations!");
                                    builder.setMessage("Now your ESPMatrix device is connected with " + binding.ssidName.getText().toString());
                                    builder.setIcon(R.drawable.ic_check_green)
                                            .setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                                    PreferenceHelper.setIpAddress(getContext(), "0.0.0.0");

                                    AlertDialog alert = builder.create();
                                    alert.show();

                                    // Advances the slide while the congratulation dialog is still
                                    // showing.
                                    nextSlide();
                                } else {
                                    // Reached when the phone was still on an "em-" network after
                                    // 30 seconds.
                                    signEm=true;
                                    Snacky.builder()
                                            .setActivity(getActivity())
                                            .setBackgroundColor(getResources().getColor(R.color.red30))
                                            .setText("Check for correct password")
                                            .setDuration(Snackbar.LENGTH_LONG)
                                            .setIcon(R.drawable.ic_error)
                                            .build().show();
                                    progressDialog.dismiss();

                                }
                                });

                            }).start(), error -> {
                        // The request itself failed, so no polling thread starts and signEm stays
                        // untouched.
                        Snacky.builder()
                                .setActivity(getActivity())
                                .setBackgroundColor(getResources().getColor(R.color.red30))
                                .setText("Connection error, please try again")
                                .setDuration(Snackbar.LENGTH_SHORT)
                                .setIcon(R.drawable.ic_error)
                                .build().show();
                        progressDialog.dismiss();
                    });

                    // Add the request to the RequestQueue.
                    AppSingleton.getInstance(getActivity()).getRequestQueue().getCache().clear();
                    // The cache is cleared just before enqueuing so a stored /wifisave response is
                    // not reused.
                    AppSingleton.getInstance(getActivity()).addToRequestQueue(stringRequest, "com.lanvotro.espmatrixoffline");
                }
            } else {
                Snacky.builder()
                        .setActivity(getActivity())
                        .setBackgroundColor(getResources().getColor(R.color.red30))
                        .setText("Check you are connected to the WiFi network ESPMatrix device (eg. em-87f1)")
                        .setDuration(Snackbar.LENGTH_LONG)
                        .setIcon(R.drawable.ic_error)
                        .build().show();

                previousSlide();
            }
        });

        // Scanning goes through the location check first.
        binding.buttonScan.setOnClickListener(v -> statusCheck());

        binding.cbSsidManual.setOnClickListener(v -> {
            // Exactly one SSID input path is enabled at a time: typing by hand or scanning.
            if (binding.cbSsidManual.isChecked()) {
                binding.ssidName.setEnabled(true);
                binding.buttonScan.setEnabled(false);
            } else {
                binding.ssidName.setEnabled(false);
                binding.buttonScan.setEnabled(true);
            }
        });

        binding.cbShowPassword.setOnClickListener(v -> {
            if (binding.cbShowPassword.isChecked()) {
                // HideReturnsTransformationMethod shows the password as plain text.
                binding.password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                binding.password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
        return binding.getRoot();
    }

    public void statusCheck() {
        final LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        // Only the GPS provider is checked, so a device with network-only location still gets the
        // prompt.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        } else {

            try {
                new ScanNetworksTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.gps_enable_request)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Opens location settings; the scan does not restart by itself, so the
                        // user presses scan again afterwards.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        // Removes a pending loginRunnable so it cannot touch the binding after the fragment is
        // destroyed.
        loginHandler.removeCallbacks(loginRunnable);
        super.onDestroy();
    }

    /**
     * The background step only hands off to the UI thread; the results arrive later through the
     * WifiUtils callback, so the progress dialog is closed there, not in onPostExecute.
     */
    private class ScanNetworksTask extends AsyncTask<Void, Integer, String> {

        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Scan for networks...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Clears names from an earlier scan so the picker lists only this scan's networks.
            listItems.clear();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The scan is started on the UI thread
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WifiUtils.enableLog(true);

                    WifiUtils.withContext(getActivity()).scanWifi(scanResults -> showScanResults(scanResults)).start();
                }

            });
            return null;
        }

        private void showScanResults(List<ScanResult> scanResults) {
            // Switches to the UI thread for the dialogs, whichever thread the callback runs on.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no results, the spinner closes and no picker appears.
                    if (scanResults.isEmpty()) {
                        Log.i("qwert", "SCAN RESULTS IT'S EMPTY");
                        progressDialog.dismiss();
                        return;
                    }
                    // Walks backwards: with 3 results, indices 2, 1, 0 are read and mSize ends at
                    // -1; the contains check removes duplicate names.
                    mSize = scanResults.size();
                    try {
                        mSize--;
                        while (mSize >= 0) {
                            String itemName = scanResults.get(mSize).SSID;
                            // An empty SSID does not match the pattern, so it can be listed once.
                            if (!listItems.contains(itemName) && !itemName.matches("^em-.*")) {
                                listItems.add(itemName);
                            }
                            mSize--;
                        }
                    } catch (Exception e) {
                    }
                    Log.i("qwert", "GOT SCAN RESULTS " + scanResults);
                    createListPreferenceDialog();
                    progressDialog.dismiss();
                }
            });
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

    }


    private void createListPreferenceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Choose a network");
        builder.setIcon(R.drawable.ic_wifi);
        // The chosen index is looked up in listItems when tapped, so the list must not change
        // while the picker is open.
        builder.setItems(listItems.toArray(new CharSequence[listItems.size()]), (dialogInterface, item) -> {
// Do something with the selection
            binding.ssidName.setText(listItems.get(item));
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    // Display a status to the user
    private void checkResult(boolean isSuccessful) {
        if (isSuccessful) {
            Toast.makeText(getActivity(), "CONNECTED", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            nextSlide();
        } else {
            Toast.makeText(getActivity(), "COULDN'T CONNECT", Toast.LENGTH_SHORT).show();
        }
    }
}
