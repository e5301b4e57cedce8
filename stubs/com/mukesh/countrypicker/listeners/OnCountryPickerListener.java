// Stand-in for the country picker library (com.mukesh:country-picker): selection listener.
package com.mukesh.countrypicker.listeners;

import com.mukesh.countrypicker.Country;

public interface OnCountryPickerListener {
    void onSelectCountry(Country country);
}
