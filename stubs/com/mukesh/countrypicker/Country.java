// Stand-in for the country picker library (com.mukesh:country-picker): a country by ISO code and English name.
package com.mukesh.countrypicker;

public class Country {
    private final String code;
    private final String name;

    Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
