// Stand-in for the country picker library (com.mukesh:country-picker): the ISO countries of java.util.Locale in a plain list dialog.
package com.mukesh.countrypicker;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AppCompatActivity;

import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CountryPicker {
    private final Context context;
    private final OnCountryPickerListener listener;
    private final List<Country> countries = new ArrayList<>();

    private CountryPicker(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        for (String code : Locale.getISOCountries())
            countries.add(new Country(code, new Locale("", code).getDisplayCountry(Locale.ENGLISH)));
        countries.sort(Comparator.comparing(Country::getName));
    }

    public void showDialog(AppCompatActivity activity) {
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) names[i] = countries.get(i).getName();
        // A plain list with no search field and no flags, unlike the library's picker; tapping a
        // name hands that country to the listener, and the dialog then closes.
        new AlertDialog.Builder(activity)
                .setTitle("Select country")
                .setItems(names, (dialog, which) -> {
                    if (listener != null) listener.onSelectCountry(countries.get(which));
                })
                .show();
    }

    /** The SIM's country, else the locale's, or null when neither is a known country. */
    public Country getCountryFromSIM() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephony != null ? telephony.getSimCountryIso() : null;
        Country country = iso != null && !iso.isEmpty() ? getCountryByISO(iso) : null;
        return country != null ? country : getCountryByISO(Locale.getDefault().getCountry());
    }

    public Country getCountryByISO(String countryIsoCode) {
        for (Country country : countries)
            if (country.getCode().equalsIgnoreCase(countryIsoCode)) return country;
        return null;
    }

    public static class Builder {
        private Context context;
        private OnCountryPickerListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
