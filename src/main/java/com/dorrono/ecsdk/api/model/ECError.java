/*
 * Carries an error code and message built from a server JSON reply, a plain message or a caught
 * exception, and passes the code and message through parcels. The 300-range constants are local
 * defaults; an error object from the server can set the code to any integer.
 */
package com.dorrono.ecsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;

public class ECError implements Parcelable {

    public static final int GENERIC_ERROR = 300;
    public static final int NO_HTTP_RESPONSE_ERROR = 301;
    public static final int JSON_SYNTAX_ERROR = 302;
    public static final int NOT_REGISTERED_ERROR = 303;
    public static final int ESCORT_NOT_MONITORED = 310;


    @Expose
    public int errorCode;
    @Expose
    public String errorMessage;

    /**
     * Not parceled, so an ECError rebuilt from a parcel has a null exception.
     */
    public Exception mException;

    /**
     * A null reply gives 301 "No response object". An "error" object overrides the code and
     * message only for the keys it contains. A primitive "error" sets only the message, so
     * {"error":"Bad token"} yields 300 and "Bad token". A reply with no "error" key keeps the
     * generic 300 defaults.
     */
    public ECError(JsonObject result) {
        errorCode = GENERIC_ERROR;
        errorMessage = "There was an error";

        if (result == null) {
            errorCode = NO_HTTP_RESPONSE_ERROR;
            errorMessage = "No response object";
        } else if (result.has("error") && result.get("error").isJsonObject()) { //Check for error objects

            JsonObject errorObject = result.getAsJsonObject("error");

            if (errorObject.has("code")) {
                errorCode = errorObject.get("code").getAsInt();
            }

            if (errorObject.has("message")) {
                errorMessage = errorObject.get("message").getAsString();
            }
        } else if(result.has("error") && result.get("error").isJsonPrimitive()){ // Check for basic error
            errorMessage = result.getAsJsonPrimitive("error").getAsString();
        }
    }

    public ECError(String message, int code) {
        errorMessage = message;
        errorCode = code;
    }

    public ECError(String message) {
        errorCode = GENERIC_ERROR;
        errorMessage = message;
    }

    /**
     * A JsonSyntaxException gets code 302 and any other exception gets 300. The message is taken
     * from the exception's getMessage, which may be null.
     */
    public ECError(Exception error) {
        errorCode = GENERIC_ERROR;
        errorMessage = "There was an error";

        mException = error;

        if (error instanceof JsonSyntaxException) {
            errorCode = JSON_SYNTAX_ERROR;
        }

        errorMessage = error.getMessage();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Code, then message; the Parcel constructor reads them back in this order.
        dest.writeInt(this.errorCode);
        dest.writeString(this.errorMessage);
    }

    public ECError(Parcel in) {
        this.errorCode = in.readInt();
        this.errorMessage = in.readString();
    }

    public static final Parcelable.Creator<ECError> CREATOR = new Parcelable.Creator<ECError>() {
        @Override
        public ECError createFromParcel(Parcel source) {
            return new ECError(source);
        }

        @Override
        public ECError[] newArray(int size) {
            return new ECError[size];
        }
    };
}
