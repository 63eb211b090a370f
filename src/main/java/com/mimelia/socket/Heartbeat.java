/*
 * Tracks idle time on a SheySocket with up to three self-rescheduling timers (read, write and
 * combined), all on one shared scheduled executor. setSocket must run first. It registers an
 * internal MessageCallback that stamps lastReadTime when a message arrives and lastWriteTime on
 * replaceMsg and heartbeat replies, and then it starts the timers. Each timer works out its
 * remaining delay from those stamps, so any traffic pushes the next check further out. Only the
 * combined timer acts: after a first silent period it sends a heartbeat, and if the silence
 * continues it logs the socket out.
 */
package com.mimelia.socket;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Heartbeat {
	ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor( 3 );
	boolean firstReaderIdleEvent = true;
	boolean firstWriterIdleEvent = true;
	boolean firstAllIdleEvent = true;
	/**
	 * Each callback below resets this to 0; only the combined timer moves it on to 1 and then to
	 * 2.
	 */
	int status = 0; //0:正常：1:准备下线2:已下线

	volatile ScheduledFuture<?> writerIdleTimeout;
	volatile long lastReadTime;

	volatile ScheduledFuture<?> readerIdleTimeout;
	volatile long lastWriteTime;

	volatile ScheduledFuture<?> allIdleTimeout;

	SheySocket socket;

	int writeSec;     //写超时（毫秒）
	int readSec;      //读超时（毫秒）
	int allSec;       //读写超时（毫秒）

	private SheySocket.MessageCallback messageCallback = new SheySocket.MessageCallback() {
		@Override
		public void onMessage(String message) {
			lastReadTime = System.currentTimeMillis();
			status = 0;
			firstReaderIdleEvent = true;
			firstAllIdleEvent = true;
		}

		@Override
		public void onLogin() {

		}

		@Override
		public void onLogout() {

		}

		@Override
		public void replaceMsg( String uniqueId, String message ) {
			lastWriteTime = System.currentTimeMillis();
			status = 0;
			firstWriterIdleEvent = true;
			firstAllIdleEvent = true;
		}

		@Override
		public void clientHeartbeat() {
			lastWriteTime = System.currentTimeMillis();
			status = 0;
			firstWriterIdleEvent = true;
			firstAllIdleEvent = true;
		}

		@Override
		public void onFailure( int errCode, String msg ) {

		}

		@Override
		public void onError( String msg ) {

		}

		@Override
		public void onConnected() {

		}
	};

	public Heartbeat( int writeSec, int readSec, int allSec ) {
		this.writeSec = writeSec;
		this.readSec = readSec;
		this.allSec = allSec;
	}

	/**
	 * Both stamps start at the current time, so each timer's first check, one full period later,
	 * counts as idle unless traffic arrived in between.
	 */
	private void initialize() {
		lastReadTime = lastWriteTime = System.currentTimeMillis();

		if ( readSec > 0 ) {
			readerIdleTimeout = executor.schedule( new Runnable() {
				@Override
				public void run() {
					// Remaining delay is the period minus the time since the last read. For
					// example, readSec 5000 with the last read 2000 ms ago gives 3000, so the next
					// check is rescheduled 3000 ms out.
					long nextDelay = readSec;
					long now = System.currentTimeMillis();
					nextDelay -= now - lastReadTime;
					if ( nextDelay <= 0 ) {
						// Reader is idle - set a new timeout.
						readerIdleTimeout = executor.schedule( this, readSec, TimeUnit.MILLISECONDS );
						// Reader and writer idleness only clear their first-event flag; these two
						// timers never send anything.
						if ( firstReaderIdleEvent ) {
							firstReaderIdleEvent = false;
						}
					} else {
						// Read occurred before the timeout - set a new timeout with shorter delay.
						readerIdleTimeout = executor.schedule( this, nextDelay, TimeUnit.MILLISECONDS );
					}
				}
			}, readSec, TimeUnit.MILLISECONDS );
		}

		if ( writeSec > 0 ) {
			writerIdleTimeout = executor.schedule( new Runnable() {
				@Override
				public void run() {
					long nextDelay = writeSec;
					long now = System.currentTimeMillis();
					nextDelay -= now - lastWriteTime;
					if ( nextDelay <= 0 ) {
						// Writer is idle - set a new timeout.
						writerIdleTimeout = executor.schedule( this, writeSec, TimeUnit.MILLISECONDS );
						if ( firstWriterIdleEvent ) {
							firstWriterIdleEvent = false;
						}
					} else {
						// Write occurred before the timeout - set a new timeout with shorter delay.
						writerIdleTimeout = executor.schedule( this, nextDelay, TimeUnit.MILLISECONDS );
					}
				}
			}, writeSec, TimeUnit.MILLISECONDS );
		}


		if ( allSec > 0 ) {
			allIdleTimeout = executor.schedule( new Runnable() {
				@Override
				public void run() {
					long nextDelay = allSec;
					long now = System.currentTimeMillis();
					// Uses the later of the two stamps. With allSec 10000, a last read at 0 and a
					// last write at 4000, a check at 10000 gives 4000 and reschedules for then.
					nextDelay -= now - Math.max( lastReadTime, lastWriteTime );
					if ( nextDelay <= 0 ) {
						// Connection is idle - set a new timeout, then send a heartbeat or log out.
						allIdleTimeout = executor.schedule( this, allSec, TimeUnit.MILLISECONDS );
						// Escalates across consecutive idle checks with no traffic in between. The
						// first check only clears the flag, the second sends a type-7 "--"
						// heartbeat and sets status 1, and the third sets status 2 and logs out.
						if ( firstAllIdleEvent ) {
							firstAllIdleEvent = false;
						} else if ( status == 0 ) {
							if ( socket != null ) {
								socket.send( "--", 7 );
							}
							status = 1;
						} else if ( status == 1 ) {
							status = 2;
							if ( socket != null ) {
								socket.logout();
							}
						}
					} else {
						// Read or write occurred before the timeout - set a new timeout with shorter delay.
						allIdleTimeout = executor.schedule( this, nextDelay, TimeUnit.MILLISECONDS );
					}
				}
			}, allSec, TimeUnit.MILLISECONDS );
		}
	}

	/**
	 * Drops every timer still waiting in the queue. The executor and its threads are not shut down
	 * here; MessageBinder.init does that separately with shutdownNow.
	 */
	public void destory() {
		executor.getQueue().clear();
		executor.purge();
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Called from SheySocket.setHeartbeat. Calling it again registers the callback a second time
	 * and starts a second set of timers.
	 */
	protected void setSocket( SheySocket socket ) {
		this.socket = socket;
		socket.setCallback( messageCallback );
		initialize();
	}
}
