/*
 * Stand-in for QRGen's vCard scheme (QRGen is not served; net.glxn.qrgen:core:2.0 lacks the scheme
 * package; see README). Its text is a plain vCard 3.0 holding the fields that are set and not empty.
 */
package net.glxn.qrgen.core.scheme;

/**
 * Collects contact fields through setters that each return this for chaining, and toString writes
 * each field as a KEY:value line in the fixed order N, ORG, TITLE, ADR, TEL, EMAIL, URL, NOTE.
 */
public class VCard {

    private String name;
    private String email;
    private String title;
    private String company;
    private String address;
    private String phoneNumber;
    private String website;
    private String note;

    public VCard(String name) {
        this.name = name;
    }

    public VCard setEmail(String email) {
        this.email = email;
        return this;
    }

    public VCard setTitle(String title) {
        this.title = title;
        return this;
    }

    public VCard setCompany(String company) {
        this.company = company;
        return this;
    }

    public VCard setAddress(String address) {
        this.address = address;
        return this;
    }

    public VCard setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public VCard setWebsite(String website) {
        this.website = website;
        return this;
    }

    public VCard setNote(String note) {
        this.note = note;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("BEGIN:VCARD\nVERSION:3.0\n");
        append(sb, "N", name);
        append(sb, "ORG", company);
        append(sb, "TITLE", title);
        append(sb, "ADR", address);
        append(sb, "TEL", phoneNumber);
        append(sb, "EMAIL", email);
        append(sb, "URL", website);
        append(sb, "NOTE", note);
        return sb.append("END:VCARD").toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (value != null && !value.isEmpty()) {
            sb.append(key).append(':').append(value).append('\n');
        }
    }
}
