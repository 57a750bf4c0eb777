/*
 * Folder record that the quota GET returns inside VvmFolderWrap. It holds an Attributes object
 * plus the parent folder and resource URL strings, each readable as a public field or through its
 * getter and setter.
 */
package com.ixlalor.vvm.mstore.vvmserviceprofile.bean.json;

import com.ixlalor.vvm.mstore.common.model.Attributes;

public class VvmFolder {
	public Attributes attributes;
	public String parentFolder;
	public String resourceURL;

	public Attributes getAttributes() {
		return attributes;
	}

	public String getParentFolder() {
		return parentFolder;
	}

	public String getResourceURL() {
		return resourceURL;
	}

	public void setAttributes(Attributes attributes) {
		this.attributes = attributes;
	}

	public void setParentFolder(String parentFolder) {
		this.parentFolder = parentFolder;
	}

	public void setResourceURL(String resourceURL) {
		this.resourceURL = resourceURL;
	}

}
