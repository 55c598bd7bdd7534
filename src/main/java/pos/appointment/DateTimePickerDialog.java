/*
 * Shows an AlertDialog with a DatePicker and a 24-hour TimePicker, preset from a value string
 * whose date is before the first space as year-month-day and whose hour and minute follow. On OK,
 * the pickers are read back into value as "yyyy-MM-dd HH:mm:ss" with seconds set to zero, and
 * listener.onConfirm is then called, so the caller can read getValue from there. Cancel calls
 * onCancel and leaves value as it was. show builds the view, the builder and the buttons in that
 * order each time it is called.
 */
package pos.appointment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import log.Logger2;

public class DateTimePickerDialog {

    private Context context;
    public interface Listener{
        public void onConfirm();
        public void onCancel();
    }
    /**
     * Called from the button handlers, so it must not be null when a button is pressed.
     */
    private Listener listener;
    private String value;

    public DateTimePickerDialog(Context context,String value,Listener listener){
        this.context=context;
        this.value=value;
        this.listener=listener;
        // A value without a space throws StringIndexOutOfBoundsException here, because indexOf
        // returns -1.
        dateParts=value.substring(0,value.indexOf(' ')).split("-");

    }

    // Collects the NumberPicker children of "v"; a nested LinearLayout that holds pickers returns its own result instead.
    private List<NumberPicker> findNumberPickers(ViewGroup v) {
        List<NumberPicker> npViews = new ArrayList<>();
        if (v != null) {
            for (int i = 0; i < v.getChildCount(); ++i) {
                View child = v.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npViews.add((NumberPicker)child);
                }
                else if (child instanceof LinearLayout) {
                    // Only LinearLayout children are searched deeper; other nested groups are
                    // skipped.
                    List<NumberPicker> result = findNumberPickers((ViewGroup)child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npViews;
    }

    private boolean readPickerValue() {

        // Starts from the current time in the default time zone and overwrites the fields;
        // milliseconds stay as they were but the format below drops them.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, datePicker.getYear());
        calendar.set(Calendar.MONTH, datePicker.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        calendar.set(Calendar.SECOND, 0);

        Date date = calendar.getTime();

        // No locale is given, so the default locale formats the digits.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        value=sdf1.format(date.getTime());

       Logger2.debug("getDatePickerValue...." + value+"......");

        // No other value is returned.
        return true;
    }

    /**
     * Created in show; setupButtons uses it, so it must run after show has assigned it.
     */
    private AlertDialog.Builder builder;
    private View buildView(){

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_datepicker_single, null);
        // The inflated layout must contain both ids, or the calls on the pickers below throw
        // NullPointerException.
        timePicker=  (TimePicker)view. findViewById(R.id.start_time_picker);
        datePicker =  (DatePicker)view.findViewById(R.id.date_picker);
        timePicker.setIs24HourView(true);
        // TimePicker and DatePicker are FrameLayout subclasses, so both can be passed to
        // layoutPickers.
        layoutPickers(timePicker);
        layoutPickers(datePicker);

        Logger2.debug("jcs....." + value+".........");
        // Parsed again because a confirm replaces value, so a later show presets the last
        // confirmed date and time.
        dateParts=value.substring(0,value.indexOf(' ')).split("-");

        // Months in the string start at 1 and DatePicker months start at 0, so "05" becomes 4.
        datePicker.updateDate(Integer.parseInt(dateParts[0]),Integer.parseInt(dateParts[1])-1,Integer.parseInt(dateParts[2]));

        // The hour is the text between the first space and the first colon, and the minute is the
        // second colon-separated part; for a time part "09:30:00" that gives 9 and 30.
        timePicker.setCurrentHour(Integer.parseInt(value.substring(value.indexOf(' ')+1,value.indexOf(':'))));
        timePicker.setCurrentMinute(Integer.parseInt(value.split(":")[1]));

        return view;
    }

    private void setupButtons(View view){

        // The value is read before onConfirm is called, so getValue in the callback already
        // returns the new time.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                readPickerValue();
                listener.onConfirm();
                dialog.dismiss();
            }
        });

        // Cancel skips readPickerValue, so value keeps its previous string.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel();
                dialog.dismiss();
            }
        });

        builder .setView(view);
    }

    private void applyPickerLayout(NumberPicker hourPicker){
        // Width 120 and margins of 10 are raw pixels, not density-independent units, applied to
        // every picker column found.
        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10,0,10,0);
        hourPicker.setLayoutParams(lp);
    }

    private void layoutPickers(FrameLayout layout){
        List<NumberPicker> picker=findNumberPickers(layout);
        for(NumberPicker tmp:picker ){
            applyPickerLayout(tmp);
        }
    }

    public void show(){
        View view=  buildView();

        builder = new AlertDialog.Builder(context) ;
        // An empty title is set on the builder.
        builder.setTitle("");
        setupButtons(view);
        builder. show();
    }

    private TimePicker timePicker ;
    private DatePicker datePicker ;
    private String dateParts[];

    /**
     * Until OK is pressed this is the string passed to the constructor.
     */
    public String getValue(){
        return value;
    }

}
