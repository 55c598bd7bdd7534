/*
 * Shows a customer's pets in a popup list and passes the tapped pet to a registered listener.
 * newInstance packs the pets, the currently selected pet and the customer into the fragment
 * arguments. onCreateView unpacks them, binds the views, attaches PetAdapter and loads every pet
 * type so each row can show a category name. Tapping a row notifies the listener and closes the
 * popup through a back press. The close button only closes it, and the add button opens the
 * customer's pet detail by uid.
 */
package cn.valririo.www.valririo_pos_android_new.activity.pet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.adapter.CustomerNavigator;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkPetType;

import java.io.Serializable;
import java.util.List;

import log.Logger2;
import app.db.PetTypeManager;

/**
 * 宠物选择界面 弹窗界面
 */
public class PopupPetSelector extends BaseFragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.clear_ib)
    ImageButton clearIb;
    @BindView(R.id.add_btn)
    Button addBtn;
    @BindView(R.id.input_et)
    EditText inputEt;
    @BindView(R.id.root_rl)
    LinearLayout rootRl;
    @BindView(R.id.search_ll)
    LinearLayout searchLl;
    @BindView(R.id.search_dv)
    View searchDv;
    @BindView(R.id.pet_list)
    ListView petList;

    /**
     * Without a listener, tapping a row does nothing and the popup stays open.
     */
    private OnPetSelectedListener listener;
    /**
     * The adapter reads this list on each call, and updatePets changes it in place, so the list
     * passed in must support clear and addAll.
     */
    private List<CustomerPets> pets;
    /**
     * The row whose pet equals this one is drawn as activated; null means no row is highlighted.
     */
    private CustomerPets selectedPet;

    private SdkCustomer customer;

    /**
     * Loaded in onCreateView and scanned by Holder.bind for every row that is drawn.
     */
    private List<SdkPetType> petTypes ;

    public PopupPetSelector() {
        animType = 1;
    }

    private PetAdapter adapter;

    public static PopupPetSelector newInstance(List<CustomerPets> pets, CustomerPets selectedPet, SdkCustomer sdkCustomer) {
        PopupPetSelector dialog = new PopupPetSelector();
        Bundle args = new Bundle();
        // The cast throws ClassCastException if the list's concrete class does not implement
        // Serializable.
        args.putSerializable("petList", (Serializable) pets);
        args.putSerializable("selectedPet", selectedPet);
        args.putSerializable("sdkCustomer", sdkCustomer);
        dialog.setArguments(args);
        return dialog;
    }


    /**
     * 更新数据
     */
    public void updatePets(List<CustomerPets> newPets) {
        pets.clear();
        pets.addAll(newPets);
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_pet_selector, container, false);
        ButterKnife.bind(this, rootView);
        // The arguments come from newInstance; a fragment built without them would fail here
        // because getArguments would return null.
        pets = (List<CustomerPets>) getArguments().getSerializable("petList");
        selectedPet = (CustomerPets) getArguments().getSerializable("selectedPet");
        customer = (SdkCustomer) getArguments().getSerializable("sdkCustomer");
        petList.setOnItemClickListener(this);
        adapter = new PetAdapter();
        petList.setAdapter(adapter);
        Logger2.debug("PopupPetSelector onCreateView");
        // Queries all pet types ordered by id descending, once for each view creation.
        petTypes = PetTypeManager.getInstance().query(null, null, "id DESC");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        Logger2.debug("PopupPetSelector onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The listener is told first, while the popup is still attached, and the popup is
            // closed afterwards.
            listener.onPetSelected(pets.get(position));
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        Logger2.debug("PopupPetSelector onResume");
        super.onResume();
    }

    @OnClick({R.id.close_ib, R.id.add_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            case R.id.add_btn:
                // The host activity must be a BaseActivity for this cast, and customer comes from
                // the arguments.
                CustomerNavigator.showCustomerPetDetailById( (BaseActivity)getActivity(), customer.getUid());
                break;
        }

    }

    public void setOnPetSelectedListener(OnPetSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPetSelectedListener {
        void onPetSelected(CustomerPets pet);
    }

    class PetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pets.size();
        }

        @Override
        public Object getItem(int position) {
            return pets.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so ids shift whenever updatePets changes the
            // list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_pet_select, null);
            }

            // A recycled row already carries its Holder as a tag, and a newly inflated row gets
            // one here.
            Holder holder = (Holder) convertView.getTag();
            if (holder == null) {
                holder = new Holder(convertView);
            }

            // The row is bound on every call, so after updatePets a reused row shows the pet now
            // at its position.
            holder.bind(position);
            convertView.setTag(holder);

            CustomerPets pet = pets.get(position);
            // Every branch sets the activated state explicitly because a recycled row keeps its
            // old state. For example, a row that showed the selected pet and is reused for a
            // different pet must be reset to false.
            if (selectedPet != null) {
                if (selectedPet.equals(pet)) {
                    convertView.setActivated(true);
                }else{
                    convertView.setActivated(false);
                }
            }else{
                convertView.setActivated(false);
            }
            return convertView;
        }

        class Holder {
            @BindView(R.id.sex_tv)
            TextView sexTv;
            @BindView(R.id.ctg_tv)
            TextView ctgTv;
            @BindView(R.id.name_tv)
            TextView nameTv;

            Holder(View view) {
                ButterKnife.bind(this, view);
            }

            void bind(int position) {
                Logger2.debug("bindView position = " + position);
                CustomerPets pet = pets.get(position);
                nameTv.setText(pet.getPetName());
                ctgTv.setText("");
                // The loop has no break, so if several types share the pet's type id, the last
                // match in the descending id order wins.
                for (SdkPetType type : petTypes) {
                    if (type.getId() == pet.getPetType()) {
                        ctgTv.setText(type.getTypeName());
                    }
                }
                // An empty text after the loop means no type matched, so the row falls back to 未知.
                if( ctgTv.length() == 0){
                    ctgTv.setText("未知");
                }

                // A value of 1 shows 男, and every other value, including 0, shows 女.
                sexTv.setText(pet.getPetSex() == 1 ? "男" : "女");
            }
        }
    }
}
