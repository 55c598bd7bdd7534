/*
 * Renders one row per customer in a birthday list and picks which customer, baby or pet fields
 * fill the row's text views from a category number. The fragment passes that number in at
 * construction and can change it later with setCtgType. Every row uses the same layout, so all
 * differences come from bindCustomer. Because the holder is an inner class, it reads the adapter's
 * current ctgType each time a row is bound.
 */
package cn.valririo.www.valririo_pos_android_new.activity.message;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.DeviceUtil;
import app.ui.ResourceUtil;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkPetType;

import java.util.List;

import app.db.PetTypeManager;

/**
 * 顾客生日信息
 */
public class MessageBirthdayCtgAdapter extends BaseRecyclerViewAdapter<SdkCustomer> {

    /**
     * Read on every bind: 3 means pet rows, 2 means baby rows, and any other value means plain
     * customer rows.
     */
    private int ctgType;

    /**
     * The fragment keeps this same list, appends pages to it and calls notifyDataSetChanged, so
     * rows come from the caller's list.
     */
    public MessageBirthdayCtgAdapter(List<SdkCustomer> list, RecyclerView recyclerView, int type) {
        super(list, recyclerView);
        this.ctgType = type;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing false for attach lets the RecyclerView add the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_message_birthday, parent, false);
        return new CustomerViewHolder(view);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        CustomerViewHolder customerViewHolder = (CustomerViewHolder) holder;
        // The position indexes the adapter's data list directly, so the list and the notified
        // count must stay in step.
        customerViewHolder.bindCustomer(mDataList.get(position));
    }

    @Override
    public int getViewType(int position) {
        // There is a single view type, so a recycled holder may have last shown a different
        // category.
        return 0;
    }

    /**
     * Existing rows are not notified here; they show the new layout only when they are next bound.
     */
    public void setCtgType(int ctgType) {
        this.ctgType = ctgType;
    }

    /**
     * The holder is non-static so bindCustomer can read the enclosing adapter's ctgType.
     */
    class CustomerViewHolder extends RecyclerView.ViewHolder {
        private TextView numberTv;
        private TextView nameTv;
        private TextView birthdayTv;
        private TextView telTv;
        private TextView balanceTv;
        /**
         * The second name column is shown for baby and pet rows and hidden with GONE otherwise, so
         * every branch sets its visibility to undo a recycled row's state.
         */
        private TextView name2Tv;

        public CustomerViewHolder(View view) {
            super(view);
            numberTv = (TextView) view.findViewById(R.id.customer_num_tv);
            nameTv = (TextView) view.findViewById(R.id.customer_name_tv);
            birthdayTv = (TextView) view.findViewById(R.id.customer_birthday_tv);
            telTv = (TextView) view.findViewById(R.id.customer_tel_tv);
            balanceTv = (TextView) view.findViewById(R.id.customer_balance_tv);
            name2Tv = (TextView) view.findViewById(R.id.customer_name_tv2);
        }

        /**
         * The columns are reused per category: telTv holds pet type, baby age or phone, and
         * balanceTv holds sex or balance.
         */
        public void bindCustomer(SdkCustomer sdkCustomer) {
            if (ctgType == 3) {
                numberTv.setText(sdkCustomer.getNumber());
                nameTv.setText(sdkCustomer.getName());
                name2Tv.setVisibility(View.VISIBLE);
                // 宠物名
                String petName = sdkCustomer.getPetName();
                name2Tv.setText(petName);
                // 宠物生日
                String petBirthDate = sdkCustomer.getPetBirthDay();
                String petBirthDateStr = "";
                if (petBirthDate != null) {
                    // This strips a midnight time part, so "2020-05-01 00:00:00" becomes
                    // "2020-05-01"; any other time is left in place.
                    petBirthDateStr = petBirthDate.replaceAll(" 00:00:00", "");
                }
                birthdayTv.setText(petBirthDateStr);
                // 宠物种类
                SdkPetType sdkPetType = PetTypeManager.getInstance().findPetType(sdkCustomer.getPetType());
                if (sdkPetType != null) {
                    telTv.setText(sdkPetType.getTypeName());
                } else {
                    telTv.setText("");
                }
                // 宠物性别
                int petSex = sdkCustomer.getPetSex();
                // Only 1 maps to male; every other value, including 0, shows female.
                String petSexStr = petSex == 1 ? ResourceUtil.getStringRes(R.string.customer_pet_detail_male) : ResourceUtil.getStringRes(R.string.customer_pet_detail_female);
                balanceTv.setText(petSexStr);
            } else if (ctgType == 2) {
                numberTv.setText(sdkCustomer.getNumber());
                nameTv.setText(sdkCustomer.getName());
                name2Tv.setVisibility(View.VISIBLE);

                String babyName = sdkCustomer.getBabyName();
                name2Tv.setText(babyName);
                String babyBirthDate = sdkCustomer.getBabyBirthDay();
                String babyBirthDateStr = "";
                if (babyBirthDate != null) {
                    babyBirthDateStr = babyBirthDate.replaceAll(" 00:00:00", "");
                }
                birthdayTv.setText(babyBirthDateStr);
                // The age is computed from the raw birthday string, not the stripped display form.
                telTv.setText(DateUtil.getPetAge(sdkCustomer.getBabyBirthDay()));
                int babySex = sdkCustomer.getBabySex();
                // As for pets, only 1 is shown as male.
                String babySexStr = babySex == 1 ? ResourceUtil.getStringRes(R.string.man) : ResourceUtil.getStringRes(R.string.female);
                balanceTv.setText(babySexStr);
            } else {
                numberTv.setText(sdkCustomer.getNumber());
                nameTv.setText(sdkCustomer.getName());
                name2Tv.setVisibility(View.GONE);

                String lunarBirthday = sdkCustomer.getLunarBirthday();
                // A non-empty lunar birthday takes precedence and is shown without its midnight
                // time. Otherwise the solar birthday is shown exactly as stored.
                if (!TextUtils.isEmpty(lunarBirthday)) {
                    lunarBirthday = lunarBirthday.replaceAll(" 00:00:00", "");
                    birthdayTv.setText(lunarBirthday);
                } else {
                    birthdayTv.setText(sdkCustomer.getBirthday());
                }
                telTv.setText(sdkCustomer.getTel());
                // The balance is formatted by AmountUtils and prefixed with the device currency
                // symbol.
                balanceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(sdkCustomer.getMoney()));
            }

        }
    }

}
