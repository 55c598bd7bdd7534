/*
 * Feeds a RecyclerView of a customer's pets or babies, choosing the list by the global
 * AppSettings.posMode: 5 shows pets, 4 shows babies, and any other mode shows no rows.
 * getItemCount and onBindViewHolder must branch the same way, since setData stores both lists but
 * only one is read. Pet rows look up their type from PetTypeManager on each bind to choose an icon
 * and label. Row taps go to an optional pet or baby listener and are dropped when none is set.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CustomerBaby;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkPetType;

import config.AppSettings;

import java.util.List;

import app.db.PetTypeManager;

public class CustomerPetsAdapter extends RecyclerView.Adapter<CustomerPetsAdapter.CustomerPetViewHolder> {

    private List<CustomerBaby> babies = java.util.Collections.emptyList();
    private List<CustomerPets> pets = java.util.Collections.emptyList();
    private BabyClickListener babyClickListener;
    private PetClickListener petClickListener;

    @Override
    public CustomerPetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_customer_pet, parent, false);
        return new CustomerPetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomerPetViewHolder holder, int position) {
        String name = "";
        int petSex = 1; // 1｜男，其他｜女
        switch (AppSettings.posMode) {
            case 5: {
                CustomerPets pet = pets.get(position);
                name = pet.getPetName();
                petSex = pet.getPetSex();
                String birthday = pet.getPetBirthDay();
                // Queried on every bind. When it returns null, typeName stays empty, so the text
                // becomes a space plus the age, and the click passes a null type.
                SdkPetType petType = PetTypeManager.getInstance().queryById(pet.getPetType());
                String typeName = "";
                // The generic icon is set first, so a recycled row never keeps a dog or cat icon
                // from a previous pet.
                holder.imgIv.setImageResource(R.drawable.ic_pets_others);
                if (petType != null) {
                    if (petType.getParentId() == 3) {
                        holder.imgIv.setImageResource(R.drawable.ic_pets_dog);
                    } else if (petType.getParentId() == 2) {
                        holder.imgIv.setImageResource(R.drawable.ic_pets_cat);
                    } else {
                        holder.imgIv.setImageResource(R.drawable.ic_pets_others);
                    }
                    // When the type id is not found, the icon shows the generic one and the
                    // description shows the age only.
                    typeName = petType.getTypeName();
                }

                holder.descTv.setText(typeName + " " + DateUtil.getPetAge(birthday));
                holder.itemView.setOnClickListener(v -> dispatchPetClick(pet, petType, v));
            }
            break;
            case 4: {
                CustomerBaby baby = babies.get(position);
                name = baby.getName();
                petSex = baby.getSex();
                String birthday = baby.getBirthDay();
                Integer babyType = baby.getPregnancyType();
                holder.descTv.setText(birthday + " " + DateUtil.getPetAge(birthday));
                // Both views are reset to visible on every bind, because types 1 and 2 below hide
                // them and the row may be recycled from such an item.
                holder.sexIv.setVisibility(View.VISIBLE);
                holder.descTv.setVisibility(View.VISIBLE);
                // Without a pregnancy type the avatar follows sex alone.
                if (babyType == null) {
                    if (petSex == 1) {
                        holder.imgIv.setImageResource(R.drawable.ic_baby_body);
                    } else {
                        holder.imgIv.setImageResource(R.drawable.ic_baby_girl);
                    }
                } else {
                    switch (babyType) {
                        case 1:
                            // 备孕期
                            holder.imgIv.setImageResource(R.drawable.ic_preconception);
                            holder.sexIv.setVisibility(View.GONE);
                            holder.descTv.setVisibility(View.GONE);
                            break;
                        case 2:
                            // 孕期
                            holder.imgIv.setImageResource(R.drawable.ic_pregnancy);
                            holder.sexIv.setVisibility(View.GONE);
                            // Type 2 reads the birthday field as the due date and formats it as a
                            // date only.
                            holder.descTv.setText(ManagerApp.getInstance().getString(R.string.baby_due_date, DateUtil.formatDateOnly(birthday)));
                            break;
                        default:
                            holder.imgIv.setImageResource(petSex == 1 ? R.drawable.ic_baby_body : R.drawable.ic_baby_girl);
                            break;
                    }
                }

                holder.itemView.setOnClickListener(v -> dispatchBabyClick(baby, v));
            }
            break;
        }

        holder.nameTv.setText(name);
        // Runs for every row. For baby types 1 and 2, the sex badge is still styled even though it
        // is hidden.
        if (petSex == 1) {
            holder.sexIv.setImageResource(R.drawable.ic_male_f24_main_blue);
            holder.sexIv.setBackgroundResource(R.drawable.main_blue_light1_bg);
        } else {
            holder.sexIv.setImageResource(R.drawable.ic_female_f24_danger);
            holder.sexIv.setBackgroundResource(R.drawable.danger_light1_bg);
        }
    }

    @Override
    public int getItemCount() {
        // The count must use the same mode switch as the bind step; until setData both lists are
        // empty (the member screen lays the list out before her pets arrive).
        int count = 0;
        // Any mode other than 4 or 5 yields zero rows, so onBindViewHolder never runs in those
        // modes.
        switch (AppSettings.posMode) {
            case 5: {
                count = pets.size();
            }
            break;
            case 4: {
                count = babies.size();
            }
            break;
        }
        return count;
    }

    private void dispatchBabyClick(CustomerBaby baby, View v) {
        if (babyClickListener != null) {
            babyClickListener.onBabyClick(baby);
        }
    }

    private void dispatchPetClick(CustomerPets pet, SdkPetType sdkPetType, View v) {
        if (petClickListener != null) {
            petClickListener.onPetClick(pet, sdkPetType);
        }
    }

    class CustomerPetViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;
        TextView descTv;
        ImageView imgIv;
        ImageView sexIv;

        /**
         * The views are looked up once per holder and reused across binds.
         */
        public CustomerPetViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.customer_pet_name);
            descTv = itemView.findViewById(R.id.customer_pet_desc);
            imgIv = itemView.findViewById(R.id.custom_pet_img);
            sexIv = itemView.findViewById(R.id.customer_pet_sex_iv);
        }
    }

    /**
     * Keeps the caller's list objects as passed, so later edits to them need another setData or
     * notify call. Both lists are replaced, though only the one matching posMode is shown.
     */
    public void setData(List<CustomerPets> pets, List<CustomerBaby> babies) {
        this.pets = pets;
        this.babies = babies;

        notifyDataSetChanged();
    }

    public void setBabyClickListener(BabyClickListener babyClickListener) {
        this.babyClickListener = babyClickListener;
    }

    interface BabyClickListener {
        void onBabyClick(CustomerBaby baby);
    }

    public void setPetClickListener(PetClickListener petClickListener) {
        this.petClickListener = petClickListener;
    }

    interface PetClickListener {
        void onPetClick(CustomerPets pet, SdkPetType petType);
    }
}
