// Stand-in for the ad SDK class of the same name: only the members this app calls (see adstub.AdStub).
package com.bytedance.sdk.openadsdk;

import java.util.Arrays;
import java.util.List;

public class FilterWord {
    private final String name;
    private final List<FilterWord> options;

    /** A word with second options is a group; the options are what can be chosen. */
    public FilterWord(String name, FilterWord... options) {
        this.name = name;
        this.options = Arrays.asList(options);
    }

    public String getName() {
        return name;
    }

    public List<FilterWord> getOptions() {
        return options;
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }
}
