/*
 * Stand-in for Amazon In-App Purchasing: the answer to initiatePurchaseUpdatesRequest.
 */
package com.amazon.inapp.purchasing;

import java.util.Set;

/**
 * Holds a user ID, status and receipts, returned exactly as given.
 */
public class PurchaseUpdatesResponse {
	public enum PurchaseUpdatesRequestStatus {
		SUCCESSFUL,
		FAILED
	}

	private final String mUserId;
	private final PurchaseUpdatesRequestStatus mStatus;
	private final Set<Receipt> mReceipts;

	PurchaseUpdatesResponse(String userId, PurchaseUpdatesRequestStatus status, Set<Receipt> receipts) {
		mUserId = userId;
		mStatus = status;
		mReceipts = receipts;
	}

	public String getUserId() {
		return mUserId;
	}

	public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
		return mStatus;
	}

	public Set<Receipt> getReceipts() {
		return mReceipts;
	}
}
