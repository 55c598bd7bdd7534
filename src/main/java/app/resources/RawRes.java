/*
 * Gives raw resource names fixed int values, rising in declaration order from 2131820548 to
 * 2131820635. Fields with a literal initializer are compile-time constants that javac copies into
 * callers. open_door, scan_to_open_door, and every sound field except sounddot are blank finals
 * assigned in the static block, so callers read those at run time and cannot use them as switch
 * case labels.
 */
package app.resources;

public final class RawRes {

    public static final int beep=2131820548;

    public static final int cancel_order=2131820550;

    public static final int cancel_pay=2131820551;

    public static final int customer_balance_less=2131820552;

    public static final int customer_money_not_enought=2131820553;

    public static final int customer_not_found=2131820554;

    public static final int customer_not_found_call_admin=2131820555;

    public static final int del_product=2131820557;

    public static final int dingdong=2131820558;

    public static final int ele_down_grade_order=2131820559;

    public static final int enter_customer_number=2131820560;

    public static final int fresh_product_no_exist=2131820561;

    public static final int keep=2131820562;

    public static final int low_income_order=2131820566;

    public static final int miss_scan=2131820567;

    public static final int new_appointment_order=2131820568;

    public static final int new_order=2131820569;

    public static final int new_order_en=2131820570;

    public static final int new_order_xianggang=2131820571;

    public static final int no_product=2131820572;

    public static final int no_product_2 = 2131820573;

    /**
     * open_door gets 2131820574 in the static block, which fills the slot between no_product_2
     * (2131820573) and pay_code_invalid (2131820575).
     */
    public static final int open_door;

    public static final int pay_code_invalid=2131820575;

    public static final int pay_code_scan_hint=2131820576;

    public static final int pay_error=2131820577;

    public static final int pay_success=2131820578;

    public static final int pl2303_v971_1_5=2131820579;

    public static final int pl2303_v971_1_55=2131820580;

    public static final int pl2303_v971_2_0=2131820581;

    public static final int place_product = 2131820582;

    public static final int place_product_hint=2131820583;

    public static final int please_click_check_out=2131820584;

    public static final int please_scan_customer_code=2131820586;

    public static final int product_not_found=2131820588;

    public static final int product_or_customer_no_found=2131820589;

    public static final int put_barcode_rfid_box=2131820590;

    public static final int put_barcode_scan=2131820591;

    public static final int rfid_error=2131820592;

    public static final int san_auth_barcode=2131820593;

    public static final int scan_error=2131820594;

    public static final int scan_error_tip=2131820595;

    public static final int scan_fail=2131820596;

    public static final int scan_non=2131820597;

    public static final int scan_success=2131820598;

    /**
     * scan_to_open_door gets 2131820599 in the static block, between scan_success (2131820598) and
     * scan_verify_pay_success (2131820600).
     */
    public static final int scan_to_open_door;

    public static final int scan_verify_pay_success=2131820600;

    public static final int select_login=2131820601;

    public static final int self_retail_show_pay_code=2131820602;

    public static final int show_pay_code=2131820603;

    /**
     * sound0 through sound9 take the consecutive values 2131820604 to 2131820613, so sound0 + 7
     * equals sound7. Any code that picks one of these by adding an offset to sound0 depends on the
     * run staying unbroken.
     */
    public static final int sound0;

    public static final int sound1;

    public static final int sound2;

    public static final int sound3;

    public static final int sound4;

    public static final int sound5;

    public static final int sound6;

    public static final int sound7;

    public static final int sound8;

    public static final int sound9;

    /**
     * sound_click through soundzheng carry the run on from 2131820614 to 2131820629 with no gap.
     * Together with the ten digit-named fields, that makes 26 consecutive values.
     */
    public static final int sound_click;

    public static final int soundbai;

    public static final int sounddaozhang;

    /**
     * sounddot is the only sound field with an inline value, 2131820617, between sounddaozhang
     * (2131820616) and soundfen (2131820618). It is the only sound field that callers get as a
     * copied constant or can use as a case label.
     */
    public static final int sounddot = 2131820617;

    public static final int soundfen;

    public static final int soundjiao;

    public static final int soundliang;

    public static final int soundqian;

    public static final int soundshangpin;

    public static final int soundshi;

    public static final int soundsuccess;

    public static final int soundtotal;

    public static final int soundwan;

    public static final int soundyi;

    public static final int soundyuan;

    public static final int soundzheng;

    /**
     * validation_error resumes at 2131820632, which leaves 2131820630 and 2131820631 unassigned
     * after soundzheng.
     */
    public static final int validation_error=2131820632;

    public static final int weigh_error=2131820633;

    public static final int welcome=2131820634;

    /**
     * zxing_beep holds 2131820635, the largest value in this class, and beep holds the smallest,
     * 2131820548.
     */
    public static final int zxing_beep=2131820635;

    static {
        // Each assignment here runs once, at class initialization. Leaving out a blank final, or
        // assigning one twice, is a compile error, which is what guarantees that every blank final
        // declared above gets its value.
        open_door=2131820574;
        scan_to_open_door=2131820599;
        sound0=2131820604;
        sound1=2131820605;
        sound2=2131820606;
        sound3=2131820607;
        sound4=2131820608;
        sound5=2131820609;
        sound6=2131820610;
        sound7=2131820611;
        sound8=2131820612;
        sound9=2131820613;
        sound_click=2131820614;
        soundbai=2131820615;
        sounddaozhang=2131820616;
        soundfen=2131820618;
        soundjiao=2131820619;
        soundliang=2131820620;
        soundqian=2131820621;
        soundshangpin=2131820622;
        soundshi=2131820623;
        soundsuccess=2131820624;
        soundtotal=2131820625;
        soundwan=2131820626;
        soundyi=2131820627;
        soundyuan=2131820628;
        soundzheng=2131820629;
    }

}
