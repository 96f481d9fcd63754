/*
 * Hosts four tabs (list, settings, rules and search) in a FragmentTabHost, and ties them to in-app
 * billing, a background service and a broadcast receiver. onCreate builds the tabs, starts
 * IabHelper setup, starts CallRecService and registers ItemUpdateReceiver. onDestroy releases the
 * receiver and the helper. Purchases go out through purchaseSku and come back in onActivityResult,
 * which records the bought features in fields and in the pref_setting preferences.
 * RecordingListFragment sets and clears the listFragment field itself, and onKeyDown uses that
 * field to pass volume keys to the list while the first tab is shown.
 */
package com.evletec.recording;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evletec.recording.billing.IabHelper;
import com.evletec.recording.billing.OnInventoryListener;
import com.evletec.recording.billing.OnPurchaseFinishedListener;

import java.io.File;

public class MainActivity extends FragmentActivity {
    FragmentTabHost tabHost;

    RecordingListFragment listFragment = null;
    RecordingSettingsFragment settingsFragment = null;
    RecordListFragment searchFragment = null;

    private BroadcastReceiver itemUpdateReceiver = null;

    /**
     * Static, so it can be read without an instance. It is true between onResume and onPause.
     */
    public static boolean visible = false;

    int selectedTab = 0;
    /**
     * Purchase flags. onActivityResult sets them and mirrors them into the preferences under the
     * bSKU_LOCK, bSKU_RULE, bSKU_SHARE and bSKU_RECORDING keys.
     */
    boolean lockPurchased = false;
    boolean rulePurchased = false;
    boolean sharePurchased = false;
    boolean recordingPurchased = false;

    /**
     * Styles the title TextView of the tab at index, so it must run after that tab has been added.
     * The text appearance is applied first because it sets its own size, and the setTextSize call
     * below then overrides that size.
     */
    private void styleTabTitle(FragmentTabHost tabHost, int index) {
        TextView tv = (TextView) tabHost.getTabWidget().getChildAt(index).findViewById(android.R.id.title);
        tv.setTextAppearance(this, android.R.style.TextAppearance_Small);

        // A Korean locale gets 17dip titles; every other language gets 12dip.
        if (getResources().getConfiguration().locale.getLanguage().compareTo("ko") == 0)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
        else
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);

        tv.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Renames recordings in Call_Record on external storage whose extension is 3gp or m4a, passing
     * each to FileUtils.replaceExtension with .acr. It does nothing when storage or the directory
     * is absent.
     */
    private void  convertRecordings() {
        String dirname;
        String name;
        String filePath;
        String ext;
        File dir = Environment.getExternalStorageDirectory();

        if(dir == null)
            return;

        dirname = dir.getAbsolutePath() + "/Call_Record";
        File file;

        dir = new File(dirname);
        if(!dir.isDirectory())
            return;

        File files[] = dir.listFiles();

        for (int i = 0; i < files.length; i++) {
            file = files[i];
            if (file.isFile() && file.exists()) {
                name = file.getName();

                int pos = name.lastIndexOf('.');
                // Skips names with no dot, a leading dot or a trailing dot. 'a.3gp' gives pos 1
                // and ext '3gp'. '.m4a' (pos 0) is passed over, and so is 'call.' (pos + 1 equals
                // the length).
                if (pos <= 0 || pos + 1 >= name.length()) {
                    continue;
                }

                ext = name.substring(pos + 1);
                filePath = file.getAbsolutePath();

                // The comparison is case-sensitive, so '3GP' is not converted.
                if (ext.equals("3gp") || ext.equals("m4a")) {
                    FileUtils.replaceExtension(filePath, ".acr");
                }
            }
        }
    }

    /****  INAPP BILLING ****/
    IabHelper billingHelper;

    // Inventory Listener
    OnInventoryListener skuListener = new BillingInventoryListener(this);

    // Purchase Listener
    OnPurchaseFinishedListener purchaseListener = new BillingPurchaseListener(this);

    /**
     * Starts the purchase flow for one product: 0 is lock, 1 rule, 2 share and 3 recording. Each
     * SKU has its own request code, which onActivityResult uses to tell which one came back. Any
     * other index launches nothing.
     */
    public void purchaseSku(int index) {
        if ( billingHelper != null) {
            billingHelper.flagEndAsync();
        }

        switch(index) {
            case 0:
                billingHelper.launchPurchaseFlow(this, "sku_lock", 10002, purchaseListener, "");
                break;

            case 1:
                billingHelper.launchPurchaseFlow(this, "sku_rule", 10003, purchaseListener, "");
                break;

            case 2:
                billingHelper.launchPurchaseFlow(this, "sku_share", 10004, purchaseListener, "");
                break;

            case 3:
                billingHelper.launchPurchaseFlow(this, "sku_recording", 10001, purchaseListener, "");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before the helper is created, or after onDestroy has nulled it, results go straight to
        // the default handling.
        if ( billingHelper == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        SharedPreferences pref = getSharedPreferences(getString(R.string.pref_setting), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // Request codes match those in purchaseSku. 10001, the recording SKU, turns on all four
        // flags; the others set only their own flag. apply() writes the preferences
        // asynchronously.
        switch(requestCode) {
            case 10002:
                lockPurchased = true;

                editor.putBoolean("bSKU_LOCK", lockPurchased);
                editor.apply();
                break;

            case 10003:
                rulePurchased = true;

                editor.putBoolean("bSKU_RULE", rulePurchased);
                editor.apply();
                break;

            case 10004:
                sharePurchased = true;

                editor.putBoolean("bSKU_SHARE", sharePurchased);
                editor.apply();
                break;

            case 10001:
                lockPurchased = true;
                rulePurchased = true;
                sharePurchased = true;
                recordingPurchased = true;

                editor.putBoolean("bSKU_LOCK", lockPurchased);
                editor.putBoolean("bSKU_RULE", rulePurchased);
                editor.putBoolean("bSKU_SHARE", sharePurchased);
                editor.putBoolean("bSKU_RECORDING", recordingPurchased);
                editor.apply();
                break;

            default:
                break;
        }

        // The helper receives the result only after the flags are saved. Results it does not claim
        // fall through to the superclass.
        if ( billingHelper.handleActivityResult(requestCode, resultCode, data)) {

        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**** INAPP BILLING END ****/

    // Prices of the in-app products, shown in the purchase dialog
    String  lockPrice = "";
    String  rulePrice = "";
    String  sharePrice = "";
    String  recordingPrice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Tab indices given to styleTabTitle follow the order of addTab. Index 3, the search tab,
        // also gets its own click listener.
        tabHost = (FragmentTabHost)findViewById(R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        // First Tab
        String title = getString(R.string.list_tab);
        tabHost.addTab(tabHost.newTabSpec(title).setIndicator(title, null), RecordingListFragment.class, null);
        styleTabTitle(tabHost, 0);

        // Second Tab
        title = getString(R.string.setting_tab);
        tabHost.addTab(tabHost.newTabSpec(title).setIndicator(title, null), RecordingSettingsFragment.class, null);
        styleTabTitle(tabHost, 1);

        // Third Tab
        title = getString(R.string.rule_tab);
        tabHost.addTab(tabHost.newTabSpec(title).setIndicator(title, null), RuleFragment.class, null);
        styleTabTitle(tabHost, 2);

        // Fourth Tab(Search)
        Resources res = getResources();
        // The search tab shows an icon next to its label.
        tabHost.addTab(tabHost.newTabSpec("").setIndicator(getString(R.string.search_tab), res.getDrawable(R.drawable.search)), RecordListFragment.class, null);
        styleTabTitle(tabHost, 3);

        View view = tabHost.getTabWidget().getChildAt(3);
        if (view != null) {
            view.setOnClickListener(new TabButtonListener(this));
        }

        // The first tab is selected before the change listener is attached, so the listener does
        // not see this initial selection.
        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        // The setup result is delivered to BillingSetupListener.
        billingHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        billingHelper.startSetup(new BillingSetupListener(this));

        // Starts CallRecService with the REC_DEL action each time the activity is created.
        Intent serviceIntent = new Intent(getBaseContext(), CallRecService.class);
        serviceIntent.setAction("com.evletec.recording.REC_DEL");
        getBaseContext().startService(serviceIntent);

        // The receiver hears ITEM_UPDATE broadcasts from here until onDestroy unregisters it.
        itemUpdateReceiver = new ItemUpdateReceiver(this);
        IntentFilter it = new IntentFilter();
        it.addAction("com.evletec.recording.ITEM_UPDATE");
        registerReceiver(itemUpdateReceiver, it);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(itemUpdateReceiver != null)
            unregisterReceiver(itemUpdateReceiver);

        if ( billingHelper != null) {
            billingHelper.dispose();
        }

        // With the helper nulled, onActivityResult skips billing handling from here on.
        billingHelper = null;
    }

    /******* ANDROID SYSTEM EVENTS HANDLING ******************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and returns false. Volume keys are consumed only when the
        // list tab is current and its fragment is attached, and then only if adjustVolume reports
        // true. Every other case returns false.
        boolean ret = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        if (tabHost.getCurrentTab() == 0 && listFragment != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    ret = listFragment.adjustVolume(false);
                    break;

                case KeyEvent.KEYCODE_VOLUME_UP:
                    ret = listFragment.adjustVolume(true);
                    break;

                default:
                    break;
            }
        }

        return ret;
    }

    @Override
    protected void onPause() {
        visible = false;

        super.onPause();
    }

    @Override
    public void onResume() {
        // Old recordings are converted on every resume, before super.onResume. A ContactLoader is
        // created for this activity afterwards.
        visible = true;

        // convert old recordings
        convertRecordings();

        super.onResume();
        new ContactLoader(this, true);
    }
}
