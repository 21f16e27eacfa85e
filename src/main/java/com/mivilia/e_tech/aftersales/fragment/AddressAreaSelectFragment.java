/*
 * Picks a province, city and district from three linked wheel pickers and returns them as a new
 * AddressBook. Callers hand over the area tree with setAreaData, and may pass an existing address
 * with setSelectedArea, before the dialog is shown. When the views are ready, the wheels are
 * filled one level at a time: a province choice refills cities, and a city choice refills
 * districts. The previous address preselects matching entries only during that first fill. The
 * confirm button reads the three current positions and passes the result to the listener.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.AddressBook;
import com.mivilia.e_tech.aftersales.domain.AreaData;
import com.mivilia.e_tech.aftersales.domain.City;
import com.mivilia.e_tech.aftersales.domain.District;
import com.mivilia.e_tech.aftersales.domain.Province;
import com.mivilia.e_tech.databinding.FragmentAddressAreaSelectBinding;

import java.util.ArrayList;
import java.util.List;

public class AddressAreaSelectFragment extends DialogFragment {

    private FragmentAddressAreaSelectBinding binding;
    /**
     * Province → city → district tree. Without it the wheels stay empty.
     */
    private AreaData mAreaData;
    private City[] cities;
    private List<String> cityNames;
    private List<String> provinceNames;
    private Listener mListener;
    /**
     * Address to preselect, used once during the first fill and then cleared.
     */
    private AddressBook mAddressBook;
    private Province[] provinces;
    private District[] districts;
    private List<String> districtNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Layer);
        getArguments();
    }

    public static AddressAreaSelectFragment newInstance() {
        AddressAreaSelectFragment fragment = new AddressAreaSelectFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAddressAreaSelectBinding.inflate(inflater);

        binding.btnCancel.setOnClickListener(v -> dismiss());
        binding.btnOk.setOnClickListener(v -> onConfirm());

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fills the first wheel and cascades down. setCities and setDistricts run while
        // mAddressBook is still set, so every level can match the old address.
        if (mAreaData != null) {
            provinceNames = new ArrayList<>();
            for (Province p : mAreaData.getProvinces()) {
                provinceNames.add(p.getName());
            }
            binding.wheel0.setData(provinceNames);
            if (mAddressBook != null) {
                // An unknown province gives indexOf -1, which becomes 0 (the first province).
                int index = Math.max(0, provinceNames.indexOf(mAddressBook.getProvince()));
                binding.wheel0.setSelectedItemPosition(index, false);
                setCities(index);
            } else {
                setCities(0);
            }
            // Cleared so later wheel scrolls reset the lower wheels to their first entry instead
            // of re-matching the old address.
            mAddressBook = null;
        }
        binding.wheel0.setOnItemSelectedListener((picker, data, position) -> setCities(position));
        binding.wheel1.setOnItemSelectedListener((picker, data, position) -> setDistricts(position));
    }

    private void setCities(int i) {
        // Keeps the cities array, because setDistricts indexes into it with the second wheel's
        // position.
        cities = mAreaData.getProvinces()[i].getCities();
        cityNames = new ArrayList<>();
        for (City c : cities) {
            cityNames.add(c.getName());
        }
        binding.wheel1.setData(cityNames);

        if (mAddressBook != null) {
            int index = Math.max(0, cityNames.indexOf(mAddressBook.getCity()));
            binding.wheel1.setSelectedItemPosition(index, false);
            setDistricts(index);
        } else {
            binding.wheel1.setSelectedItemPosition(0, false);
            setDistricts(0);
        }
    }

    private void setDistricts(int i) {
        districts = cities[i].getDistricts();
        districtNames = new ArrayList<>();
        for (District c : districts) {
            districtNames.add(c.getName());
        }
        binding.wheel2.setData(districtNames);
        if (mAddressBook != null) {
            int index = districtNames.indexOf(mAddressBook.getDistrict());
            binding.wheel2.setSelectedItemPosition(index, false);
        } else {
            binding.wheel2.setSelectedItemPosition(0, false);
        }
    }

    public void setAreaData(AreaData areaData) {
        mAreaData = areaData;
    }

    public void setSelectedArea(AddressBook addressBook) {
        mAddressBook = addressBook;
    }

    private void onConfirm() {
        AddressBook addressBook = new AddressBook();

        // The name lists are rebuilt with each fill, so wheel positions line up with them.
        addressBook.setProvince(provinceNames.get(binding.wheel0.getCurrentItemPosition()));
        addressBook.setCity(cityNames.get(binding.wheel1.getCurrentItemPosition()));
        addressBook.setDistrict(districtNames.get(binding.wheel2.getCurrentItemPosition()));

        if (mListener != null) {
            mListener.onSelect(addressBook);
        }
        dismiss();
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    public interface Listener {
        void onSelect(AddressBook addressBook);
    }
}
