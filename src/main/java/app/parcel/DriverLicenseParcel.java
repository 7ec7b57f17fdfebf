package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import app.keyio.ParcelWriter;
import app.parcelable.ParcelableBase;

/**
 * Driver licence data held as fourteen strings. Dates are not parsed, so their format is whatever
 * the caller passed in.
 */
public final class DriverLicenseParcel extends ParcelableBase {
    /**
     * Stores all fourteen strings as given. The constructor makes no checks, so any of them may be
     * null.
     */
    public DriverLicenseParcel(String documentType, String firstName, String middleName, String lastName, String gender, String addressStreet, String addressCity, String addressState, String addressZip, String licenseNumber, String issueDate, String expiryDate, String birthDate, String issuingCountry) {
        this.documentType = documentType;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.gender = gender;
        this.addressStreet = addressStreet;
        this.addressCity = addressCity;
        this.addressState = addressState;
        this.addressZip = addressZip;
        this.licenseNumber = licenseNumber;
        this.issueDate = issueDate;
        this.expiryDate = expiryDate;
        this.birthDate = birthDate;
        this.issuingCountry = issuingCountry;
    }
    public static final Parcelable.Creator<app.parcel.DriverLicenseParcel> CREATOR = new ParcelCreator(19);
    public final String documentType;
    public final String firstName;
    public final String middleName;
    public final String lastName;
    public final String gender;
    public final String addressStreet;
    public final String addressCity;
    public final String addressState;
    public final String addressZip;
    public final String licenseNumber;
    public final String issueDate;
    public final String expiryDate;
    public final String birthDate;
    public final String issuingCountry;
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Ids 1 to 14 follow the field declaration order and must stay in step with the reader
        // behind ParcelCreator(19). Inserting a field in the middle means renumbering every field
        // after it, on both the writing and the reading side.
        int pos = ParcelWriter.beginObjectHeader(dest, 20293);
        // documentType is field 1. The three name parts follow as 2 to 4, and gender is 5.
        ParcelWriter.writeString(dest, 1, this.documentType);
        ParcelWriter.writeString(dest, 2, this.firstName);
        ParcelWriter.writeString(dest, 3, this.middleName);
        ParcelWriter.writeString(dest, 4, this.lastName);
        ParcelWriter.writeString(dest, 5, this.gender);
        // The four address parts take ids 6 to 9, in street, city, state, zip order.
        ParcelWriter.writeString(dest, 6, this.addressStreet);
        ParcelWriter.writeString(dest, 7, this.addressCity);
        ParcelWriter.writeString(dest, 8, this.addressState);
        ParcelWriter.writeString(dest, 9, this.addressZip);
        // licenseNumber, the three dates and issuingCountry fill ids 10 to 14. The dates are all
        // strings, so swapping two ids goes unnoticed at compile time and swaps their meaning for
        // readers.
        ParcelWriter.writeString(dest, 10, this.licenseNumber);
        ParcelWriter.writeString(dest, 11, this.issueDate);
        ParcelWriter.writeString(dest, 12, this.expiryDate);
        ParcelWriter.writeString(dest, 13, this.birthDate);
        ParcelWriter.writeString(dest, 14, this.issuingCountry);
        // Closes the header opened at pos, so all fourteen strings must be written before this
        // call.
        ParcelWriter.finishObjectHeader(dest, pos);
    }
}
