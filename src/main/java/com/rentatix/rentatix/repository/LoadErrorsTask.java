/*
 * Runnable posted by loadErrors; it passes the list from AuraDao.getSuperChannelAuras to the
 * listener and turns any exception into a database error.
 */
package com.rentatix.rentatix.repository;

import com.rentatix.rentatix.requests.ResponseListener;

import java.util.List;

final class LoadErrorsTask implements Runnable {

	final ChannelRepository repository;
	final ResponseListener listener;
	
	LoadErrorsTask(ChannelRepository db, ResponseListener cb) {
		this.repository = db;
		this.listener = cb;
	}
	
	public final void run() {
		try {
			final List auras = this.repository.channelDb.getSuperChannelAuras();
			ChannelRepository.notifySuccess(this.listener, auras);
		} catch (Exception e) {
			ChannelRepository.notifyError(this.listener);
		}
	}
}
