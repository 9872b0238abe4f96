package com.midador.endlessjabber.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The MMSPart class represents an MMS attachment, such as a piece of text or image.
 */
public class MMSPart implements Parcelable{
    /**
     * The name of this attachment, if specified.  Can be blank.
     */
    public String Name;
    /**
     * The MimeType of this attachment, if known.  Can be blank in certain cases.
     */
    public String MimeType;
    /**
     * The data represented by this attachment in byte[] format.  May be blank if it hasn't been parsed from the URI yet.
     */
    public byte[] Data;
    /**
     * The URI for this attachment, if known.
     */
    public String URI;

    /**
     * Create a new Parcelable MMSPart from the passed Parcel.
     * @param parcel Parcel to create MMSPart from.
     */
    public MMSPart(Parcel parcel)
    {
        // Field order here must match writeToParcel exactly, since a Parcel is read back
        // sequentially.
        this.Name = parcel.readString();
        this.MimeType = parcel.readString();
        // The length is written before the bytes, so the array is sized first and then filled in
        // place.
        this.Data = new byte[parcel.readInt()];
        parcel.readByteArray(this.Data);
        this.URI = parcel.readString();
    }

    /**
     * Parsing an input stream into a byte array.
     * @param inputStream The InputStream to read from.
     * @return Byte array containing all the data from the InputStream.
     * @throws IOException Will be thrown if you have issues reading the input stream.
     */
    private static byte[] getBytes(InputStream inputStream) throws IOException {

        // Closing a ByteArrayOutputStream has no effect, so the close in the finally block only
        // keeps the pattern uniform.
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        try {
            int len = 0;
            // read returns -1 only at end of stream; a zero or short read still loops, and only
            // len bytes are copied each time.
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        } finally {
            try{ byteBuffer.close(); } catch (IOException ignored){ }
        }
    }

    /**
     * Parses the URI field, if set, and obtains the pointed data from the Android Content Provider.
     * @param context Context used to open the URI through its content resolver.
     */
    public void ParseURI(Context context) {
        // A null or empty URI leaves Data unchanged, so parts built with the default constructor
        // keep their empty array.
        if(this.URI != null && this.URI.length() > 0) {
            try {
                InputStream In = context.getContentResolver().openInputStream(Uri.parse(this.URI));
                try {
                    this.Data = getBytes(In);
                } finally {
                    In.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts with empty, non-null strings and data so writeToParcel can take Data.length without a
     * null check; URI stays null.
     */
    public MMSPart() {
        this.Name = new String();
        this.MimeType = new String();
        this.Data = new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.Name);
        parcel.writeString(this.MimeType);
        // Writing the length first lets the Parcel constructor size its buffer before
        // readByteArray.
        parcel.writeInt(this.Data.length);
        parcel.writeByteArray(this.Data);
        parcel.writeString(this.URI);
    }

    public static final Parcelable.Creator CREATOR = new MMSPartCreator();
}
