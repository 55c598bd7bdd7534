package cn.valririo.www.valririo_pos_android_new.kdsV2Valririo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The generated R keeps the resource ids that the first commit's sources hold. */
public class ResourcePinsTest {
    @Test
    public void pinnedIdsKeepTheirValues() {
        assertEquals(0x7f12000f, R.string.abc_action_bar_home_description);
        assertArrayEquals(new int[]{0x7f0402cf, 0x7f040321, 0x7f040387}, R.styleable.AutofitTextView);
        assertEquals(androidx.appcompat.R.string.abc_action_bar_home_description, R.string.abc_action_bar_home_description);
    }
}
