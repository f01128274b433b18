/*
 * Names the two certificate kinds and the type strings that are compared against models and sent
 * in email requests.
 */
package com.telnedex.flyco.reports;

public enum CertificateTypes {

    COURSE( "course" ), COURSE_GROUP( "course-group" );

    private final String value;

    CertificateTypes( String value ) {

        this.value = value;
    }

    public String getValue() {

        return value;
    }
}
