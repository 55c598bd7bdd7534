/*
 * Array resource ids kept as literal int constants rather than references to generated R fields.
 * They stay valid only while the resource build assigns the same ids, so a change to the array
 * resources needs these updated.
 */
package app.resources;

/**
 * Array resource IDs.
 */
public final class AttrIds {
    /**
     * The order does not follow the values, and no two constants share an id.
     */
    public static final int card_key_type = 2130903044;
    public static final int kitchen_state = 2130903078;
    public static final int card_read_devices = 2130903045;
    public static final int card_data_type = 2130903043;
    public static final int card_read_type = 2130903046;
    public static final int card_sector = 2130903047;
    public static final int card_block = 2130903042;
    public static final int card_type = 2130903048;
    public static final int count_types = 2130903053;
    public static final int fresh_show_count = 2130903067;
    public static final int threshold_values = 2130903166;
    public static final int speed_values = 2130903135;
    public static final int label_type = 2130903081;
    public static final int print_round_types = 2130903104;
    public static final int rounding_types = 2130903122;
    public static final int sale_identification_box_type_values = 2130903123;
    public static final int scale_digit_type = 2130903124;
    public static final int net_type = 2130903089;
    public static final int rounding_type_hints = 2130903121;
    public static final int pospla_identification_box_type_values = 2130903101;
    public static final int receipt_main_languages = 2130903112;
    public static final int identify_sensing_mode_values = 2130903071;
    public static final int baudrate_values = 2130903041;
    public static final int abandoned_recognition_mode = 2130903040;
    public static final int price_label_conversion_units = 2130903102;
    public static final int currency_symbol = 2130903059;
    public static final int dst_values = 2130903064;
    public static final int printer_speeds = 2130903107;
}
