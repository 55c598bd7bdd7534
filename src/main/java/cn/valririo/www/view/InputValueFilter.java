package cn.valririo.www.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * InputFilter that hands each typed or pasted text to its listener and puts the listener's answer
 * in its place. With no listener the input is kept as typed.
 */
public class InputValueFilter implements InputFilter {

    public interface FilterListener {
        String filter(CharSequence input);
    }

    private FilterListener filterListener;

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (filterListener == null) {
            return null;
        }
        return filterListener.filter(source.subSequence(start, end));
    }
}
