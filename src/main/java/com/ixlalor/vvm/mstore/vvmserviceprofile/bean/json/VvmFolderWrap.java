/*
 * Holds the single VvmFolder that the folder quota GET returns.
 */
package com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json;

public class VvmFolderWrap {
	public VvmFolder folder;

	public VvmFolder getFolder() {
		return folder;
	}

	public void setFolder(VvmFolder folder) {
		this.folder = folder;
	}

}
