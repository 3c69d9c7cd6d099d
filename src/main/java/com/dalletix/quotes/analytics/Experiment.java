/*
 * Parses an experiment string of the form "name-variant". For example, "ProfileOrContent-B" gives
 * the name "ProfileOrContent" and the variant "B". An empty string leaves the name null and the
 * variant "A".
 */
package com.dalletix.quotes.analytics;

public class Experiment {
    public final static String EXPERIMENT_PROFILE_OR_CONTENT = "ProfileOrContent";
    private static final int VERSION_A = 1;
    private static final int VERSION_B = 2;
    private static final int VERSION_C = 3;
    private static final int VERSION_D = 4;

    private String testName = null;
    private String version = "A";

    public String getName() {
        return testName;
    }

    public String getVariant() {
        return version;
    }

    public Experiment(String experiment) {
        // A non-empty string must contain a '-'. Without one, split returns a single element and
        // reading testData[1] throws ArrayIndexOutOfBoundsException.
        if (experiment.length() != 0) {
            String[] testData = experiment.split("-");
            testName = testData[0];
            version = testData[1];
        }
    }

}
