/*
 * Stand-in for Amazon In-App Purchasing: the answer to initiateGetUserIdRequest.
 */
package com.amazon.inapp.purchasing;

/**
 * Holds a status and user ID given at construction.
 */
public class GetUserIdResponse {
	public enum GetUserIdRequestStatus {
		SUCCESSFUL,
		FAILED
	}

	private final GetUserIdRequestStatus mStatus;
	private final String mUserId;

	GetUserIdResponse(GetUserIdRequestStatus status, String userId) {
		mStatus = status;
		mUserId = userId;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus() {
		return mStatus;
	}

	public String getUserId() {
		return mUserId;
	}
}
