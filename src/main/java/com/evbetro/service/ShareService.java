/*
 * Singleton that asks the v1 API whether the caller may manipulate a file's share. It appends
 * fileId to the canManipulateShare path and sends the caller's tokens through HttpComponent.get.
 */
package com.evbetro.service;

import com.evbetro.common.ApiV1PathConsts;
import com.evbetro.common.IResult;

public class ShareService {

	private ShareService() {

	}

	private static final ShareService shareService = new ShareService();

	static ShareService getInstance() {
		return shareService;
	}


	IResult<String> canManipulateShareByToken(String accessToken, String refreshToken,
			String fileId) {
		return HttpComponent.get(ApiV1PathConsts.canManipulateShare + fileId, null, false,
				accessToken, refreshToken);
	}

}
