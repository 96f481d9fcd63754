/*
 * Shows and saves the recording settings: on/off, file format, sampling quality, retention period,
 * audio source, only-call and max-volume options, plus purchase prompts. onCreateView loads each
 * value from the private preferences file and sets the controls before attaching listeners, so
 * setup does not fire change callbacks. The listener classes call back into the package-visible
 * fields and methods here. savePreferences writes only changed values and runs on both pause and
 * destroy. The audio source is the exception: it is saved directly by its dialog's OK handler.
 */
package com.evletec.recording;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class RecordingSettingsFragment extends Fragment {

    Context context;
    View rootView;

    /**
     * Flipped by ToggleOnOffClickListener and written to "rec_call_use" by savePreferences.
     */
    boolean recordingEnabled = true;
    ImageView onOffImage;

    private RadioGroup formatGroup;
    /**
     * 0 means 3GP and 1 means MP4, matching FormatCheckedChangeListener and the radio ids.
     */
    private int format = 0;

    private SeekBar qualitySeekBar;
    /**
     * Index 0 to 6 into the sampling labels of showQualityMessage. While 3GP is selected it
     * remembers the MP4 choice.
     */
    private int sampling = 0;

    private SeekBar duringSeekBar;
    /**
     * Index 0 to 8 into the retention labels of showDuringMessage.
     */
    private int during = 0;

    /**
     * The stored source loaded when the dialog opens; SaveAudioSourceClickListener compares
     * pendingSource with it.
     */
    int audioSource = 0;

    private CheckBox onlyCallCheckBox;
    private boolean onlyCall = true;
    private CheckBox maxVolumeCheckBox;
    private boolean maxVolume = true;

    int pendingSource = 0;
    /**
     * Set by showPurchaseDialog and dismissed by PurchaseOptionClickListener.
     */
    AlertDialog purchaseDialog = null;
    private View.OnClickListener purchaseClickListener = new PurchaseOptionClickListener(this);

    /**
     * Compares each control with its last known value and stages only differences. It applies once
     * at the end, and only if something changed.
     */
    private void savePreferences() {
        boolean needCommit = false;

        SharedPreferences prefRecord = context.getSharedPreferences(context.getString(R.string.pref_setting), Context.MODE_PRIVATE);
        SharedPreferences.Editor editRecord = prefRecord.edit();

        if (prefRecord.getBoolean("rec_call_use", true) != recordingEnabled) {
            editRecord.putBoolean("rec_call_use", recordingEnabled);
            needCommit = true;
        }

        // No checked button leaves value at -1.
        int value = -1;
        int id = formatGroup.getCheckedRadioButtonId();
        if (id == R.id.rb3GP) {
            value = 0;
        } else if (id == R.id.rbMP4) {
            value = 1;
        }
        if (format != value) {
            editRecord.putInt("rec_call_format", value);
            format = value;
            needCommit = true;
        }

        value = qualitySeekBar.getProgress();
        // Progress is compared with the stored preference rather than the field.
        sampling = prefRecord.getInt("rec_call_sampling", 0);
        if (sampling != value) {
            editRecord.putInt("rec_call_sampling", value);
            needCommit = true;
        }

        value = duringSeekBar.getProgress();
        if (during != value) {
            // Changing the retention period requires the "bSKU_LOCK" flag. Otherwise the bar snaps
            // back to the old value and a message is shown, and nothing is saved for it.
            boolean isPurchased = prefRecord.getBoolean("bSKU_LOCK", false);
            if (!isPurchased) {
                duringSeekBar.setProgress(during);

                Resources resources = context.getResources();
                String message = resources.getString(R.string.purchase_dur_msg);

                Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                editRecord.putInt("rec_call_during", value);
                during = value;
                needCommit = true;
            }
        }

        if (onlyCallCheckBox.isChecked() != onlyCall) {
            editRecord.putBoolean("rec_only_call", onlyCallCheckBox.isChecked());
            onlyCall = onlyCallCheckBox.isChecked();
            needCommit = true;
        }

        if (maxVolumeCheckBox.isChecked() != maxVolume) {
            editRecord.putBoolean("rec_max_vol", maxVolumeCheckBox.isChecked());
            maxVolume = maxVolumeCheckBox.isChecked();
            needCommit = true;
        }

        // apply writes asynchronously, so onPause does not block on disk.
        if (needCommit)
            editRecord.apply();
    }

    /**
     * The array order must match the indices in sourceLabel, since the chosen index is what gets
     * stored. Index 2 is the default when nothing is saved.
     */
    final void showAudioSourceDialog() {
        final String[] sources = new String[] {
            "DEFAULT", "MIC", "VOICE_CALL", "VOICE_COMMUNICATION", "VOICE_RECOGNITION"
        };

        SharedPreferences preference = context.getSharedPreferences(context.getString(R.string.pref_setting), Context.MODE_PRIVATE);
        // Both fields are reset from storage so a choice left by a cancelled dialog is discarded.
        pendingSource = audioSource = preference.getInt("audio_source", 2);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.rec_source));
        builder.setSingleChoiceItems(sources, pendingSource, new AudioSourceChoiceListener(this))
                .setPositiveButton("Ok", new SaveAudioSourceClickListener(this))
                .setNegativeButton("Cancel", new CancelClickListener(this));
        builder.show();
    }

    /**
     * Fills prices from MainActivity. Rows already bought are hidden, and the others get the
     * shared option listener.
     */
    final void showPurchaseDialog() {
        MainActivity activity = (MainActivity)getActivity();

        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_purchase, null);

        TextView text = (TextView)rootView.findViewById(R.id.tvLockPrice);
        text.setText(activity.lockPrice);

        text = (TextView)rootView.findViewById(R.id.tvRulePrice);
        text.setText(activity.rulePrice);

        text = (TextView)rootView.findViewById(R.id.tvSharePrice);
        text.setText(activity.sharePrice);

        text = (TextView)rootView.findViewById(R.id.tvAllPrice);
        text.setText(activity.recordingPrice);

        View purchaseLayout = rootView.findViewById(R.id.layoutLock);
        if (!activity.lockPurchased)
            purchaseLayout.setOnClickListener(purchaseClickListener);
        else
            purchaseLayout.setVisibility(View.GONE);

        purchaseLayout = rootView.findViewById(R.id.layoutRule);
        if (!activity.rulePurchased)
            purchaseLayout.setOnClickListener(purchaseClickListener);
        else
            purchaseLayout.setVisibility(View.GONE);

        purchaseLayout = rootView.findViewById(R.id.layoutShare);
        if (!activity.sharePurchased)
            purchaseLayout.setOnClickListener(purchaseClickListener);
        else
            purchaseLayout.setVisibility(View.GONE);

        purchaseLayout = rootView.findViewById(R.id.layoutAll);
        // The bundle row shows only when nothing at all has been bought.
        if (!activity.recordingPurchased && !activity.lockPurchased &&
            !activity.rulePurchased && !activity.sharePurchased)
            purchaseLayout.setOnClickListener(purchaseClickListener);
        else
            purchaseLayout.setVisibility(View.GONE);

        purchaseDialog = new AlertDialog.Builder(context)
                .setView(rootView)
                .show();
    }

    /**
     * Index 0 (3GP) saves the bar's current position in sampling, forces it to 0 and disables the
     * quality views. Any other index restores the saved position and enables them. For example,
     * MP4 at 4 switched to 3GP stores 4 and shows 0; switching back shows 4.
     */
    void updateQualityControls(int index) {
        boolean enabled = false;

        if (index == 0) {
            sampling = qualitySeekBar.getProgress();

            showQualityMessage(0);
            qualitySeekBar.setProgress(0);
        } else {
            showQualityMessage(sampling);
            qualitySeekBar.setProgress(sampling);

            enabled = true;
        }

        TextView text = (TextView)rootView.findViewById(R.id.tvQuality);
        text.setEnabled(enabled);
        text = (TextView)rootView.findViewById(R.id.tvQualityMsg);
        text.setEnabled(enabled);

        SeekBar seekBar = (SeekBar)rootView.findViewById(R.id.seekBarQuality);
        seekBar.setEnabled(enabled);
    }

    /**
     * Quality controls are enabled only when recording is on and 3GP is not the checked format.
     */
    void updateFormatControls(boolean enabled) {
        TextView text = (TextView)rootView.findViewById(R.id.tvFormat);
        text.setEnabled(enabled);

        RadioButton radio = (RadioButton)rootView.findViewById(R.id.rb3GP);
        radio.setEnabled(enabled);
        radio = (RadioButton)rootView.findViewById(R.id.rbMP4);
        radio.setEnabled(enabled);

        boolean qualityEnabled = false;
        int id = formatGroup.getCheckedRadioButtonId();
        if (id != R.id.rb3GP && enabled)
            qualityEnabled = true;

        formatGroup.setEnabled(enabled);
        text = (TextView)rootView.findViewById(R.id.tvQuality);
        text.setEnabled(qualityEnabled);
        text = (TextView)rootView.findViewById(R.id.tvQualityMsg);
        text.setEnabled(qualityEnabled);

        SeekBar seekBar = (SeekBar)rootView.findViewById(R.id.seekBarQuality);
        seekBar.setEnabled(qualityEnabled);
    }

    /**
     * Levels outside 0 to 6 leave the label empty.
     */
    void showQualityMessage(int level) {
        TextView message = (TextView)rootView.findViewById(R.id.tvQualityMsg);

        String str = "";

        switch (level) {
            case 0:
                str = "(8kHz) " + getString(R.string.rec_call_sampling_8k);
                break;
            case 1:
                str = "(11kHz) " + getString(R.string.rec_call_sampling_11k);
                break;
            case 2:
                str = "(16kHz) " + getString(R.string.rec_call_sampling_16k);
                break;
            case 3:
                str = "(22kHz) " + getString(R.string.rec_call_sampling_22k);
                break;
            case 4:
                str = "(32kHz) " + getString(R.string.rec_call_sampling_32k);
                break;
            case 5:
                str = "(44kHz) " + getString(R.string.rec_call_sampling_44k);
                break;
            case 6:
                str = "(48kHz) " + getString(R.string.rec_call_sampling_48k);
                break;
        }

        message.setText(str);
    }

    /**
     * Levels outside 0 to 8 leave the label empty.
     */
    void showDuringMessage(int level) {
        TextView message = (TextView)rootView.findViewById(R.id.tvDuringMsg);

        String str = "";

        switch (level) {
            case 0:
                str = getString(R.string.rec_call_during_3d);
                break;
            case 1:
                str = getString(R.string.rec_call_during_1w);
                break;
            case 2:
                str = getString(R.string.rec_call_during_2w);
                break;
            case 3:
                str = getString(R.string.rec_call_during_3w);
                break;
            case 4:
                str = getString(R.string.rec_call_during_1m);
                break;
            case 5:
                str = getString(R.string.rec_call_during_2m);
                break;
            case 6:
                str = getString(R.string.rec_call_during_3m);
                break;
            case 7:
                str = getString(R.string.rec_call_during_6m);
                break;
            case 8:
                str = getString(R.string.rec_call_during_1y);
                break;
        }

        message.setText(str);
    }

    /**
     * Ids outside 0 to 4 return the caption without a suffix.
     */
    String sourceLabel(int id) {
        String caption = getString(R.string.rec_source);

        switch (id) {
            case 0:
                caption += " : " + getString(R.string.rec_source_default);
                break;
            case 1:
                caption += " : " + getString(R.string.rec_source_mic);
                break;
            case 2:
                caption += " : " + getString(R.string.rec_source_call);
                break;
            case 3:
                caption += " : " + getString(R.string.rec_source_comm);
                break;
            case 4:
                caption += " : " + getString(R.string.rec_source_recog);
                break;
        }

        return caption;
    }

    /**
     * Hides the upgrade card, for example once a purchase completes.
     */
    public void refresh() {
        View unlimitedView;
        unlimitedView = rootView.findViewById(R.id.cv_Unlimited);
        unlimitedView.setVisibility(View.GONE);
        unlimitedView.invalidate();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        context = rootView.getContext();
        SharedPreferences prefRecord = context.getSharedPreferences(context.getString(R.string.pref_setting), Context.MODE_PRIVATE);
        recordingEnabled = prefRecord.getBoolean("rec_call_use", true);
        format = prefRecord.getInt("rec_call_format", 0);
        sampling = prefRecord.getInt("rec_call_sampling", 0);
        during = prefRecord.getInt("rec_call_during", 0);

        onlyCall = prefRecord.getBoolean("rec_only_call", true);
        maxVolume = prefRecord.getBoolean("rec_max_vol", false);

        onOffImage = (ImageView)rootView.findViewById(R.id.ivOnOff);
        if (recordingEnabled)
            onOffImage.setImageResource(R.drawable.on);
        else
            onOffImage.setImageResource(R.drawable.off);
        onOffImage.setOnClickListener(new ToggleOnOffClickListener(this));

        formatGroup = (RadioGroup)rootView.findViewById(R.id.radioGroupFormat);
        // Checked before the listener is attached, so no callback fires here.
        switch (format) {
            case 0:
                formatGroup.check(R.id.rb3GP);
                break;
            case 1:
                formatGroup.check(R.id.rbMP4);
                break;
        }
        formatGroup.setOnCheckedChangeListener(new FormatCheckedChangeListener(this));

        qualitySeekBar = (SeekBar)rootView.findViewById(R.id.seekBarQuality);
        // Setting the max to 6 before the progress keeps a saved value up to 6 from being clamped.
        qualitySeekBar.incrementProgressBy(1);
        qualitySeekBar.setMax(6);
        qualitySeekBar.setProgress(sampling);
        showQualityMessage(sampling);
        qualitySeekBar.setOnSeekBarChangeListener(new SamplingSeekBarListener(this));

        duringSeekBar = (SeekBar)rootView.findViewById(R.id.seekBarDuring);
        duringSeekBar.incrementProgressBy(1);
        duringSeekBar.setMax(8);
        duringSeekBar.setProgress(during);
        showDuringMessage(during);
        duringSeekBar.setOnSeekBarChangeListener(new DuringSeekBarListener(this));

        // Runs after the seek bar listeners exist, so forcing 3GP's 0 also updates the label. It
        // also keeps sampling equal to the loaded value, because progress was just set from it.
        updateQualityControls(format);
        updateFormatControls(recordingEnabled);

        Button source = (Button)rootView.findViewById(R.id.btSource);
        source.setText(sourceLabel(prefRecord.getInt("audio_source", 2)));
        source.setOnClickListener(new AudioSourceClickListener(this));

        onlyCallCheckBox = (CheckBox)rootView.findViewById(R.id.cbOnlyCall);
        onlyCallCheckBox.setChecked(onlyCall);
        maxVolumeCheckBox = (CheckBox)rootView.findViewById(R.id.cbMaxVol);
        maxVolumeCheckBox.setChecked(maxVolume);

        View unlimitedView = rootView.findViewById(R.id.cv_Unlimited);
        MainActivity activity = (MainActivity)getActivity();
        // && binds tighter than ||, so the card hides if recording was bought, or if all three
        // single items were.
        if (activity.recordingPurchased || activity.lockPurchased && activity.rulePurchased && activity.sharePurchased)
            unlimitedView.setVisibility(View.GONE);

        unlimitedView.setOnClickListener(new PurchaseClickListener(this));

		return rootView;
	}
	
    /**
     * Registers with MainActivity so it can reach this fragment, for example to call refresh.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);

        MainActivity mainActivity = (MainActivity)getActivity();
        mainActivity.settingsFragment = this;
    }

	@Override
	public void onPause() {
        // Saves before the superclass call, while the views are still present.
        savePreferences();

        super.onPause();
	}

    @Override
    public void onDestroy() {
        savePreferences();

        super.onDestroy();
    }
}
