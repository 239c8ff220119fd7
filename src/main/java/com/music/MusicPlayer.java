/*
 * Plays one audio source at a time through a single MediaPlayer, taking an absolute file path, an
 * android.resource URI, or any other string as a URL that is first downloaded whole into the cache
 * directory. play() hands setup to a background init thread: it stops the old playback, installs
 * the player listeners once, resets the player and sets the data source under a one-permit
 * semaphore, then starts asynchronous preparation. A second polling thread reports playback start
 * and position to the listener through a main-looper handler. pause, resume and stop park, wake or
 * end that poller along with the player. destory deletes the cached download and releases the
 * player on its own thread, while mPlayerState is written from all of these threads.
 */
package com.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.manager.CommonThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class MusicPlayer
{	
	private static final String TAG = "cml." + MusicPlayer.class.getSimpleName();

	/**
	 * Static, so it is shared by every instance; it gates logging, the timing list and the timing
	 * toast.
	 */
	public static boolean s_IsDebug = false;

	/**
	 * Logs only when s_IsDebug is set; the argument is cast to String, so callers pass String
	 * values.
	 */
	public static final void printLog(Object aString)
	{
		if(s_IsDebug)
			Log.i(TAG, (String) aString);
	}

	//---------------------------------------------------------------------------------------------------------------------------

	private static final String sStreamingDownloadFileName = "downloadingMedia.dat";
	/**
	 * Each instance gets its own cache file name prefixed with its creation time, such as
	 * 12345_downloadingMedia.dat, so two players never write the same download file.
	 */
	private String mStreamingDownloadFileName = System.currentTimeMillis() + "_"+ sStreamingDownloadFileName;
	private Context mContext = null;
	private Handler mHandler = null;
	private MediaPlayer mMediaPlayer = null;
	private MusicPlayerEvent mMusicPlayerEvent = null;
	private CommonThread mPlayerInitThread = null;
	private CommonThread mPlayerCurrentPositionCheckThread = null;
	/**
	 * One permit, so the reset, setDataSource and prepareAsync steps of two init threads never
	 * overlap on the shared player.
	 */
	private Semaphore mSemaphore = null;
	/**
	 * Passed back unchanged with every listener callback so the receiver can tell which request an
	 * event belongs to.
	 */
	private Object mPlayID = null;
	private MusicPlayerState mPlayerState = MusicPlayerState.None;
	/**
	 * Stream type, volume and listeners are applied only on the first play; later calls skip that
	 * block, so their aAudioStream and aVolume are not applied.
	 */
	private boolean mInit = false;
	/**
	 * The first entry is the time play() was called; later entries are printed as offsets from it
	 * once the player is prepared.
	 */
	private ArrayList<Long> mDebugTime = new ArrayList<Long>();

	private enum MusicPlayerState
	{
		Init, Preparing, Play, Pause, Stop, End, Error, None
	}

	public MusicPlayer(Context aContext)
	{
		mContext = aContext;
		// Bound to the main looper so callbacks posted from the polling thread run on the UI
		// thread.
		mHandler = new Handler(aContext.getMainLooper());
		mSemaphore = new Semaphore(1);
		mMediaPlayer = new MediaPlayer();
	}

	private void startCurrentPositionCheckThread(final MediaPlayer mPlayer)
	{
		stopCurrentPositionCheckThread();

		if(mMusicPlayerEvent == null || mPlayer == null)
			return;

		if(s_IsDebug)
			printLog(" startCurrentPositionCheckThread");

		// The listener is captured once, so clearing or replacing mMusicPlayerEvent later does not
		// redirect this poller's events.
		final MusicPlayerEvent currentPlayerEvent = mMusicPlayerEvent;

		mPlayerCurrentPositionCheckThread = new CommonThread(new Runnable()
		{

			@Override
			public void run()
			{
				CommonThread t = (CommonThread) Thread.currentThread();
				int totalTime;
				int totalTimeSecond;
				int currentTime;
				int currentTimeSecond;
				long delay = 100;
				boolean onPlayStart = false;
				// Each pass either blocks with no timeout while the wait flag is set or sleeps 100
				// ms, then rechecks the interrupt flag.
				while(!t.m_isInterrupt && currentPlayerEvent != null)
				{
					synchronized(t)
					{
						if(t.m_isWait)
							while(t.m_isWait)
							{
								try
								{
									t.wait();
								}
								catch(InterruptedException e)
								{
								}
							}
						else
						{
							try
							{
								t.wait(delay);
							}
							catch(InterruptedException e)
							{
							}
						}
					}
					if(t.m_isInterrupt)
						return;

					// Until playback is seen, a tick only checks whether it has begun. If
					// onPrepared already set Play, nothing is posted here; otherwise this posts
					// onPlayStart and sets Play itself.
					if(!onPlayStart)
					{
						try
						{
							if(!mPlayer.isPlaying() && mPlayerState != MusicPlayerState.Play)
								continue;

							if(mPlayerState != MusicPlayerState.Play)
							{
								mHandler.post(new Runnable()
								{

									@Override
									public void run()
									{
										currentPlayerEvent.onPlayStart(mPlayID, mPlayer.getDuration());
									}
								});

								onChangeState(MusicPlayerState.Play);
							}

							onPlayStart = true;
						}
						catch(IllegalStateException e1)
						{
							e1.printStackTrace();
						}

						continue;
					}

					try
					{
						// Once the player has been reset or released these getters throw, which
						// ends the poller.
						totalTime = mPlayer.getDuration();
					}
					catch(IllegalStateException e1)
					{
						return;
					}
					// Integer division truncates: a duration of 185400 ms gives {185400, 185}, and
					// a position of 61999 ms gives {61999, 61}.
					totalTimeSecond = totalTime / 1000;

					final int[] total = new int[]
					{ totalTime, totalTimeSecond };

					try
					{
						currentTime = mPlayer.getCurrentPosition();
					}
					catch(IllegalStateException e1)
					{
						return;
					}
					currentTimeSecond = currentTime / 1000;

					final int[] current = new int[]
					{ currentTime, currentTimeSecond };

					if(s_IsDebug)
						printLog(" startCurrentPositionCheckThread totaSeconds=" + totalTimeSecond + ", " + " currentSeconds=" + currentTimeSecond);

					// New final arrays are built on each tick, so a queued post never sees a later
					// tick's values.
					mHandler.post(new Runnable()
					{

						@Override
						public void run()
						{
							currentPlayerEvent.onCurrentPositionChange(mPlayID, total, current);
						}
					});
				}
			}
		});

		mPlayerCurrentPositionCheckThread.start();
	}

	/**
	 * Synchronizing on the thread object pairs the flag change with the wait() in the poller's
	 * loop.
	 */
	private synchronized void pauseCurrentPositionCheckThread()
	{
		if(mPlayerCurrentPositionCheckThread != null)
		{
			synchronized(mPlayerCurrentPositionCheckThread)
			{
				if(s_IsDebug)
					printLog(" pauseCurrentPositionCheckThread");

				mPlayerCurrentPositionCheckThread.setWait(true);
			}
		}
	}

	private synchronized void resumeCurrentPositionCheckThread()
	{
		if(mPlayerCurrentPositionCheckThread != null)
		{
			synchronized(mPlayerCurrentPositionCheckThread)
			{
				if(s_IsDebug)
					printLog(" resumeCurrentPositionCheckThread");

				mPlayerCurrentPositionCheckThread.setWait(false);
				// Wakes a poller blocked in its untimed wait so it resumes 100 ms polling.
				mPlayerCurrentPositionCheckThread.notify();
			}
		}
	}

	private synchronized void stopCurrentPositionCheckThread()
	{
		if(mPlayerCurrentPositionCheckThread != null)
		{
			synchronized(mPlayerCurrentPositionCheckThread)
			{
				if(s_IsDebug)
					printLog(" stopCurrentPositionCheckThread");

				// The wait flag is cleared and the thread notified before interrupting, so a
				// parked poller is not left blocked in wait().
				mPlayerCurrentPositionCheckThread.setWait(false);
				mPlayerCurrentPositionCheckThread.notify();
				mPlayerCurrentPositionCheckThread.interrupt();
				mPlayerCurrentPositionCheckThread = null;
			}
		}
	}

	private void onChangeState(MusicPlayerState aState)
	{
		mPlayerState = aState;

		if(s_IsDebug)
			printLog(" onChangeState aState=" + aState);
	}

	/**
	 * Only launching the init thread is synchronized; the setup itself runs on that thread. An
	 * earlier init thread is interrupted but not joined, so it may still be finishing.
	 */
	public synchronized void play(final Object aPlayID, final String aPath, final int aAudioStream, final float aVolume, final MusicPlayerEvent aEventListener)
	{
		if(s_IsDebug)
			mDebugTime.add(System.currentTimeMillis());

		onChangeState(MusicPlayerState.Init);

		if(mPlayerInitThread != null)
		{
			mPlayerInitThread.interrupt();
			mPlayerInitThread = null;
		}

		mPlayerInitThread = new CommonThread(new Runnable()
		{

			@Override
			public void run()
			{
				CommonThread t = (CommonThread) Thread.currentThread();

				try
				{
					// The listener is cleared before stopping so events from the old playback
					// reach no one during the switch; the new one is set only after setup.
					mMusicPlayerEvent = null;

					stop();

					mPlayID = aPlayID;

					if(!mInit)
					{
						try
						{
							mMediaPlayer.setAudioStreamType(aAudioStream);
							// A volume of -1 leaves the player's current volume unchanged.
							if(aVolume != -1)
								mMediaPlayer.setVolume(aVolume, aVolume);

							mInit = true;

							mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
							{

								@Override
								public void onPrepared(MediaPlayer aMP)
								{
									// Starts playback as soon as preparation ends, reports the
									// start, and wakes the poller.
									onChangeState(MusicPlayerState.Play);

									if(s_IsDebug)
									{
										if(mDebugTime != null)
										{
											mDebugTime.add(System.currentTimeMillis());

											long startTime = mDebugTime.get(0);
											String time = "재생시작 -> ";

											// With entries 1000, 1200, 1900 and 2500 this builds
											// 200, 900, 1500, as milliseconds since play().
											for(int i = 1; i < mDebugTime.size(); i++)
											{
												time += (mDebugTime.get(i) - startTime + ", ");
											}

											printLog(time);
											Toast.makeText(mContext, time, Toast.LENGTH_LONG).show();
											mDebugTime.clear();
										}
									}

									aMP.start();

									if(mMusicPlayerEvent != null)
									{
										mMusicPlayerEvent.onPlayStart(mPlayID, aMP.getDuration());
									}

									resumeCurrentPositionCheckThread();
								}
							});

							mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
							{

								@Override
								public void onCompletion(MediaPlayer mp)
								{
									// Sends one final position in the same {milliseconds, seconds}
									// layout, then hands control to stopMusic.
									onChangeState(MusicPlayerState.End);

									if(mMusicPlayerEvent != null)
									{
										int totalTime = mp.getDuration();
										int totalTimeSecond = totalTime / 1000;

										int[] total = new int[]
										{ totalTime, totalTimeSecond };

										int currentTime = mp.getCurrentPosition();
										int currentTimeSecond = currentTime / 1000;

										int[] current = new int[]
										{ currentTime, currentTimeSecond };

										mMusicPlayerEvent.onCurrentPositionChange(mPlayID,
												total, current);
									}

									MusicManager.getInstance().stopMusic();
								}
							});

							mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener()
							{

								@Override
								public boolean onInfo(MediaPlayer mp, int what, int extra)
								{
									if(s_IsDebug)
										printLog(" onInfo what=" + what + ", extra=" + extra);

									return false;
								}
							});

							mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
							{

								@Override
								public boolean onError(MediaPlayer mp, int what, int extra)
								{
									onChangeState(MusicPlayerState.Error);

									if(s_IsDebug)
										printLog(" onError what=" + what + ", extra=" + extra);

									// The error is reported, and stopMusic called, only when a
									// listener is set; returning false lets MediaPlayer also call
									// the completion listener.
									if(mMusicPlayerEvent != null)
									{
										mMusicPlayerEvent.onPlayError(mPlayID, what, extra);
										MusicManager.getInstance().stopMusic();
									}

									return false;
								}
							});
						}
						catch(IllegalStateException e)
						{
							e.printStackTrace();
							// Codes 1 and 1 mark a failure while configuring the player.
							if(aEventListener != null) aEventListener.onPlayError(mPlayID, 1, 1);
							MusicManager.getInstance().stopMusic();
							return;
						}
					}

					// Checked before taking the semaphore so a request already superseded by a
					// newer play() never touches the player.
					if(t.isInterrupted())
						return;

					try
					{
						mSemaphore.acquire();
					}
					catch(InterruptedException e1)
					{
						e1.printStackTrace();
						return;
					}

					// Returns the player to its idle state, which setDataSource requires.
					mMediaPlayer.reset();

					FileInputStream mediaPlayerFis = null;
					try
					{
						if(s_IsDebug)
							printLog("setDataSource aPath=" + aPath);

						// A leading slash means a local file and an android.resource prefix means
						// a resource URI. Anything else is downloaded first; if that download
						// returns null, the FileInputStream constructor throws
						// NullPointerException, which is caught below.
						if(aPath.startsWith("/"))
							mMediaPlayer.setDataSource(mContext, Uri.fromFile(new File(aPath)));
						else if(aPath.startsWith("android.resource"))
							mMediaPlayer.setDataSource(mContext, Uri.parse(aPath));
						else
						{
							mediaPlayerFis = new FileInputStream(getStreamingPath(t, aPath));
							// The player keeps its own reference to the descriptor, so the stream
							// can be closed right after.
							mMediaPlayer.setDataSource(mediaPlayerFis.getFD());
							mediaPlayerFis.close();
							mediaPlayerFis = null;
						}
						mMediaPlayer.prepareAsync();
					}
					catch(IllegalArgumentException e)
					{
						e.printStackTrace();
						// Every setup failure interrupts this thread, which sends it to the
						// cancellation branch below.
						t.interrupt();
					}
					catch(IllegalStateException e)
					{
						e.printStackTrace();
						t.interrupt();
					}
					catch(IOException e)
					{
						e.printStackTrace();
						t.interrupt();
					}
					catch(NullPointerException e)
					{
						e.printStackTrace();
						t.interrupt();
					}
					finally
					{
						if(mediaPlayerFis != null)
						{
							try
							{
								mediaPlayerFis.close();
							}
							catch(Exception e)
							{
							}
						}
					}
				}
				catch(NullPointerException e)
				{
					e.printStackTrace();
					t.interrupt();
				}

				// Released after the data-source attempt so a waiting init thread may take the
				// player.
				mSemaphore.release();

				// Reached both when a newer play() interrupted this one and after a setup failure;
				// either way stopMusic runs on the main thread.
				if(t.isInterrupted())
				{
					mMusicPlayerEvent = aEventListener;
					// media 플레이어에 넘어가고 요청이 취소 되었을 때
					mHandler.post(new Runnable()
					{

						@Override
						public void run()
						{
							MusicManager.getInstance().stopMusic();
						}
					});
				}
				else
				{
					// On success the state becomes Preparing, the listener is installed and told,
					// and the poller starts watching for playback.
					onChangeState(MusicPlayerState.Preparing);

					if(s_IsDebug)
						mDebugTime.add(System.currentTimeMillis());

					mMusicPlayerEvent = aEventListener;

					if(mMusicPlayerEvent != null)
						mMusicPlayerEvent.onPreparing(mPlayID);

					startCurrentPositionCheckThread(mMediaPlayer);
				}
			}
		});

		mPlayerInitThread.start();
	}

	/**
	 * Copies the whole response in 10 KB chunks into this instance's cache file, replacing any
	 * older copy, and returns its absolute path. It returns null on interruption or on any
	 * exception. Interruption is checked after each chunk, so a superseded request stops
	 * downloading early.
	 */
	private String getStreamingPath(CommonThread aThread, String aMediaUrl)
	{
		InputStream input = null;
		FileOutputStream output = null;
		try
		{
			URL url = new URL(aMediaUrl);

			URLConnection conn = url.openConnection();
			conn.connect();

			input = conn.getInputStream();
			if(input == null && s_IsDebug)
				printLog("Unable to create InputStream for mediaUrl:" + aMediaUrl);

			File downloadingMediaFile = new File(mContext.getCacheDir(), mStreamingDownloadFileName);
			if(downloadingMediaFile.exists())
				downloadingMediaFile.delete();

			output = new FileOutputStream(downloadingMediaFile);
			byte data[] = new byte[1024 * 10];

			int count;
			int totalBytesRead = 0;
			while((count = input.read(data)) > 0)
			{
				output.write(data, 0, count);
				output.flush();

				totalBytesRead += count;
				if(aThread.isInterrupted())
					break;
			}

			if(aThread.isInterrupted())
				return null;

			if(s_IsDebug)
			{
				// The kilobyte figure divides by 1000, not 1024.
				printLog("totalBytesRead   end  totalBytesRead=" + totalBytesRead + ", totalKbRead=" + totalBytesRead / 1000);
				printLog("getStreamingPath   path=" + downloadingMediaFile.getAbsolutePath());
			}

			return downloadingMediaFile.getAbsolutePath();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(input != null)
			{
				try
				{
					input.close();
				}
				catch(Exception e)
				{
				}
			}
			if(output != null)
			{
				try
				{
					output.close();
				}
				catch(Exception e)
				{
				}
			}
		}
		return null;
	}

	/**
	 * Wakes the poller, then starts the player only if it is not already playing; the state
	 * becomes Play even if start threw.
	 */
	public void resume()
	{
		if(mMediaPlayer != null)
		{
			resumeCurrentPositionCheckThread();

			try
			{
				if(!mMediaPlayer.isPlaying())
					mMediaPlayer.start();
			}
			catch(IllegalStateException e1)
			{
				e1.printStackTrace();
			}
			finally
			{
				onChangeState(MusicPlayerState.Play);
			}
		}
	}

	public void seekTo(int msec)
	{
		if(mMediaPlayer != null)
			mMediaPlayer.seekTo(msec);
	}

	/**
	 * Parks the poller first so no position updates are sent while paused.
	 */
	public void pause()
	{
		if(mMediaPlayer != null)
		{
			pauseCurrentPositionCheckThread();

			try
			{
				if(mMediaPlayer.isPlaying())
					mMediaPlayer.pause();
			}
			catch(IllegalStateException e1)
			{
				e1.printStackTrace();
			}
			finally
			{
				onChangeState(MusicPlayerState.Pause);
			}
		}
	}

	/**
	 * Ends the poller, and stops the player only if it is playing; a paused player stays paused
	 * until the next play() resets it.
	 */
	public void stop()
	{
		if(mMediaPlayer != null)
		{
			stopCurrentPositionCheckThread();
			
			try
			{
				if(mMediaPlayer.isPlaying())
					mMediaPlayer.stop();
			}
			catch(IllegalStateException e1)
			{
				e1.printStackTrace();
			}
			finally
			{
				onChangeState(MusicPlayerState.Stop);
			}
		}
	}

	public void destory()
	{
		if(mMediaPlayer != null)
		{
			File downloadFile = new File(mContext.getCacheDir(), mStreamingDownloadFileName);
			// The cached download belongs to this instance only.
			if(downloadFile.exists())
				downloadFile.delete();

			stop();

			if(mPlayerInitThread != null)
			{
				mPlayerInitThread.interrupt();
				mPlayerInitThread = null;
			}

			// Release runs on a separate thread so the caller does not wait on it. The field is
			// nulled at once, so later calls to any public method do nothing.
			final MediaPlayer finlayMediaPlayer = mMediaPlayer;
			new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					try
					{
						finlayMediaPlayer.release();
					}
					catch(IllegalStateException e)
					{
					}
				}
			}).start();

			mMediaPlayer = null;

			// onPlayEnd is sent only if a listener is still set, and the listener is dropped
			// afterwards.
			if(mMusicPlayerEvent != null)
			{
				mMusicPlayerEvent.onPlayEnd(mPlayID);
				mMusicPlayerEvent = null;
			}

			onChangeState(MusicPlayerState.None);
		}
	}
}
