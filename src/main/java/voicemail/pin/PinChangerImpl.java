package voicemail.pin;

import app.dialer.common.log.Logger;

import android.content.Context;
import android.telecom.PhoneAccountHandle;

import com.ixlalor.vvm.http.HttpCommonCode;
import com.ixlalor.vvm.mstore.common.model.Attribute;
import com.ixlalor.vvm.mstore.common.model.Attributes;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.VVMServiceProfileResponse;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json.VvmServiceProfile;
import com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json.VvmServiceProfileWrap;
import com.ixlalor.vvm.mstore.vvmserviceprofile.service.VvmServiceProfileServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link PinChanger} that changes the PIN through the VVM service profile API.
 */
public class PinChangerImpl implements PinChanger {

    public final Context context;

    /**
     * Only the context is kept, and each request builds a new VvmServiceProfileServiceImpl from
     * it.
     */
    public PinChangerImpl(Context context, PhoneAccountHandle phoneAccountHandle) {
        this.context = context;
    }



    /**
     * Changes the PIN via a service request
     *
     * @param currentPin the current PIN
     * @param newPin the new PIN
     * @return 0 when the PIN was successfully changed, otherwise an error code
     */
    public int changePin(String currentPin, String newPin) {
        // Any exception maps to 11, including a null response failing in getChangePinResult; an
        // unrecognised server error gives the same code.
        try {
            VVMServiceProfileResponse response = new VvmServiceProfileServiceImpl(context).updateVvmTuiPinOrEmailAddress(
                    buildChangePinProfile(currentPin, newPin), "updateVvmTuiRequest");
            return getChangePinResult(response);
        } catch (Exception e) {
            return 11;
        }
    }

    /**
     * @param currentPin old pin
     * @param newPin new pin
     * @return build VvmServiceProfileWrap for change pin http request
     */
    public VvmServiceProfileWrap buildChangePinProfile(String currentPin, String newPin) {
        // The request carries two attributes, PWD with the new PIN and OLD_PWD with the current
        // one, each as a one-element value array.
        VvmServiceProfile vvmServiceProfile = new VvmServiceProfile();
        Attributes attributes = new Attributes();
        List<Attribute> attrList = new ArrayList();
        Attribute attribute = new Attribute();
        attribute.setName("PWD");
        attribute.setValue(new String[]{newPin});
        attrList.add(attribute);
        Attribute attributeOld = new Attribute();
        attributeOld.setName("OLD_PWD");
        attributeOld.setValue(new String[]{currentPin});
        attrList.add(attributeOld);
        attributes.setAttribute(attrList);
        vvmServiceProfile.setAttributes(attributes);
        return new VvmServiceProfileWrap(vvmServiceProfile);
    }

    /**
     * Maps the response to 0 on HTTP_OK, 1 to 10 for the known server messages, and 11 for
     * anything else.
     */
    public final int getChangePinResult(VVMServiceProfileResponse response) {
        Logger.log("NewPinChangerImpl", "getChangePinResultFromResponse response = " + response);
        // Any HTTP code other than HTTP_OK counts as a failure, even if no error message comes
        // with it.
        boolean isSuccess = response.getHttpCode() == HttpCommonCode.COMMON_RESOPNSE_CODES.HTTP_OK ? true : false;
        if (!isSuccess) {
            // A message must equal the server text apart from case; a null or reworded message
            // falls through to 11.
            String errorMsg = response.getErrorMessage();
            if ("PIN has Repeated Digits".equalsIgnoreCase(errorMsg)) {
                return 1;
            }

            if ("PIN has Consecutive Numbers".equalsIgnoreCase(errorMsg)) {
                return 2;
            }

            if ("PIN recently Changed".equalsIgnoreCase(errorMsg)) {
                return 3;
            }

            if ("PIN last 4 digit match MSISDN".equalsIgnoreCase(errorMsg)) {
                return 4;
            }

            if ("PIN has invalid Character".equalsIgnoreCase(errorMsg)) {
                return 5;
            }

            if ("PIN in Use".equalsIgnoreCase(errorMsg)) {
                return 6;
            }

            if ("PIN lenght too Long".equalsIgnoreCase(errorMsg)) {
                return 7;
            }

            if ("PIN length too Short".equalsIgnoreCase(errorMsg)) {
                return 8;
            }

            if ("Invalid OLD PIN".equalsIgnoreCase(errorMsg)) {
                return 9;
            }

            if ("VVM Not Active".equalsIgnoreCase(errorMsg)) {
                return 10;
            }


            return 11;
        } else {
            return 0;
        }
    }


}
