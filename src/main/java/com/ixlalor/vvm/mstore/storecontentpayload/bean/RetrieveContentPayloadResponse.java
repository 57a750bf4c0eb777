/*
 * Result of a payload retrieval: the inherited HTTP fields plus the decoded parts, which stay null
 * when no body was parsed.
 */
package com.ixlalor.vvm.mstore.storecontentpayload.bean;

import com.ixlalor.vvm.mstore.common.model.HttpResponse;

import java.util.List;

public class RetrieveContentPayloadResponse extends HttpResponse
{
	public List<PayloadPartContent> payloadPartContents;

	public List<PayloadPartContent> getPayloadPartContents()
	{
		return payloadPartContents;
	}

	public void setPayloadPartContents(List<PayloadPartContent> payloadPartContents)
	{
		this.payloadPartContents = payloadPartContents;
	}
}
