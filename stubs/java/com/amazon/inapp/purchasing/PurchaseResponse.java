/*
 * Stand-in for Amazon In-App Purchasing: the answer to initiatePurchaseRequest.
 */
package com.amazon.inapp.purchasing;

/**
 * The SDK's response also carries a request ID and the receipt; this one holds only user and
 * status.
 */
public class PurchaseResponse {
	public enum PurchaseRequestStatus {
		SUCCESSFUL,
		FAILED,
		INVALID_SKU,
		ALREADY_ENTITLED
	}

	private final String mUserId;
	private final PurchaseRequestStatus mStatus;

	PurchaseResponse(String userId, PurchaseRequestStatus status) {
		mUserId = userId;
		mStatus = status;
	}

	public String getUserId() {
		return mUserId;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus() {
		return mStatus;
	}
}
