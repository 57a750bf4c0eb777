/*
 * Holds one VvmServiceProfile: the profile GET decodes into it, and the PUT and POST updates send
 * it after conversion to a JsonObject. The empty constructor leaves it null.
 */
package com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json;

public class VvmServiceProfileWrap {
    public VvmServiceProfileWrap() {

    }

    public VvmServiceProfileWrap(VvmServiceProfile vvmserviceProfile) {
        this.vvmserviceProfile = vvmserviceProfile;
    }

    public VvmServiceProfile vvmserviceProfile;

    public VvmServiceProfile getVvmserviceProfile() {
        return vvmserviceProfile;
    }

    public void setVvmserviceProfile(VvmServiceProfile vvmserviceProfile) {
        this.vvmserviceProfile = vvmserviceProfile;
    }
}
