/*
 * Sends a local file to a device over the file channel in small chunks, resuming where an earlier
 * transfer stopped if the device already holds matching bytes. The caller sets address, localFile
 * and remoteName, and optionally the listeners, before calling start(). Each step then runs on the
 * executor: open the remote file for writing, write chunks in a callback-driven loop, check the
 * whole file, then close it. All steps share one TransferState plus the retryCount and cancelled
 * flags. Listener calls are posted to the main thread; a listener that is null when an event fires
 * misses that event.
 */
package com.bralatix.android.sdk.protocol.filetransfer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bralatix.android.sdk.protocol.frame.CallbackHolder;
import com.bralatix.android.sdk.protocol.frame.ProtocolConstants;
import com.bralatix.android.sdk.protocol.frame.callback.SimpleStandardCallback;
import com.bralatix.android.sdk.protocol.file.base.BaseResponse;
import com.bralatix.android.sdk.protocol.file.response.FileCheckResponse;
import com.bralatix.android.sdk.protocol.file.response.FileResponse;
import com.bralatix.android.sdk.protocol.file.response.OpenFileResponse;
import com.bralatix.android.sdk.protocol.file.response.WriteFileResponse;
import com.bralatix.android.sdk.protocol.packet.PacketBuilder;
import com.bralatix.android.sdk.protocol.upgrade.DeviceController;
import com.bralatix.android.sdk.util.ByteUtils;
import com.bralatix.android.sdk.util.FileUtils;
import com.bralatix.android.sdk.util.Logger;
import com.bralatix.android.sdk.util.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载的简单逻辑:<br/>
 *   N->O - 打开文件, 获取当前文件大小和校验码:<br/>
 * 		如果获取的文件大小为0, 或校验码不一致, 则说明下载的是全新文件, 直接进入"文件下载循环"   <br/>
 *    如果获取的文件大小和校验码都和发出去的一致, 则说明支持断点续传, 且有一部分是下载成功了的,<br/>
 *    则由最新的文件大小作为后面的下载偏移, 为全新的偏移<br/>
 * <b>文件下载循环:</b><br/>
 *   1.下载一个文件块, 成功后累计下载偏移<br/>
 *   2.直到下载偏移到达文件总大小<br/>
 *   3.上次下载的文件块后, 下载校验, 非成功则报错结束<br/>
 *   4.如果下载校验成功, 关闭文件传输
 *
 */

public final class FileDownloadManager implements CallbackHolder {

	public byte address;					// 数据包的目标地址
	public File localFile;					// 要读取的本地文件路径
	public String remoteName;				// 要存储的远程文件名称

	/**
	 * Each listener runs on the main looper through mainHandler, never on the executor or callback
	 * thread.
	 */
	public FailureListener failureListener;		// 失败回调
	public SuccessListener successListener;		// 成功回调
	public ProgressListener progressListener;	// 进度回调
	private DeviceController connection;
	private Handler  mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Each protocol step starts here, on a pooled thread, rather than on the caller's thread or
	 * inside the callback that finished the previous step.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();

	public FileDownloadManager(DeviceController connection) {
		this.connection = connection;
	}
	
	/**
	 * If localFile is missing or remoteName is empty, only an error is logged and no listener is
	 * called. A new TransferState is built on every call, so the previous run's offsets are
	 * dropped.
	 */
	public final void start() {
		if (localFile == null || !localFile.exists()) {
			Logger.logError(TAG, "Local file to upload is null or not existed!");
			return;
		}
		if (TextUtils.isEmpty(remoteName)) {
			Logger.logError(TAG, "Remote file is not specified!");
			return;
		}

		// 初始化状态
		state = new TransferState();
		if (localFile != null) {
			state.totalSize = (int) localFile.length();
		}
		cancelled = false;
		retryCount = 0;

		// 1. 先打开要下载的文件
		runAsync(this::openFile);
	}

	/**
	 * The flag is read only in the write loop after a chunk succeeds, so a request already in
	 * flight still completes. The failure is posted at once with stage STATE_MANUALLY, response
	 * code -1 and error Integer.MIN_VALUE.
	 */
	public final void cancel() {
		cancelled = true;
		postFailure(STATE_MANUALLY, null, Integer.MIN_VALUE);
	}

	// 1, Open File
	private void openFile()	{
		// The payload is one open-mode byte followed by the name's bytes, which must end in '\0';
		// "a.bin" is sent as the mode byte plus "a.bin\0".
		ResultCallback<OpenFileResponse> callback = this::onOpenResponse;
		// 远程文件名需要以'\0'结尾
		String name = !remoteName.endsWith("\0") ? remoteName + "\0" : remoteName;
		connection.send(PacketBuilder.buildPacket(address, ProtocolConstants.FILE_CHANNEL,
				(byte) (ProtocolConstants.CMD_OPEN_FILE | ProtocolConstants.CMD_FLAG),
				ByteUtils.concat(new byte[][]{{ProtocolConstants.OPEN_MODE_WRITE}, name.getBytes()})),
				new SimpleStandardCallback<OpenFileResponse>() {
					// onStart hands null to the callback, so onOpenResponse handles it the same as
					// an invalid reply and reports STATE_1.
					@Override
					public void onStart() {
						super.onStart();
						Logger.logError(TAG, "openFile, timeout");
						if (null != callback) {
							callback.run(null);
						}
					}

					@Override
					public void onSuccess(OpenFileResponse response) {
						super.onSuccess(response);
						if (response.isValid()) {
							if (callback != null) {
								callback.run(response);
							}
						} else {
							if (callback != null) {
								callback.run(null);
							}
							Logger.logErrorWithCause(TAG, "openFile failed",
									new Throwable("Open localFile failed! Error code is " + response.getCode() + "."));
						}
					}
				});
	}

	// 打开文件的回调
	private void onOpenResponse(OpenFileResponse response) {
		if (response == null || !response.isValid()) {
			postFailure(STATE_1, response, Integer.MIN_VALUE);
			return;
		}

		state.fileHandle = response.fileHandle;
		state.verifiedSize = response.fileSize;
		// Resume decision: if the device reports 400 bytes and a check equal to
		// FileUtils.readBytes(localFile, 400), writing continues at offset 400. A mismatch zeroes
		// both writtenSize and verifiedSize, so the whole file is sent again.
		if (state.verifiedSize > 0) {
			byte[] readCheck = FileUtils.readBytes(localFile, response.fileSize);
			if (Arrays.equals(readCheck, response.check)) {
				// 如果校验码一致, 则说明要下载的文件是同一个文件, 且有断点续传的可能
				state.writtenSize = response.fileSize;
			} else {
				// 如果校验不一致, 说明要下载的文件不是同一个文件, 则要从头开始写
				state.writtenSize = 0;
				state.verifiedSize = 0;
				Logger.logDebug(TAG, "check error, expect->" + ByteUtils.bytesToHex(readCheck)
						+ ", but " + ByteUtils.bytesToHex(response.check));
			}
		} else {
			// 如果远程文件大小是0, 下载也要重头开始来
			state.writtenSize = 0;
		}

		// 初始化序号和偏移
		state.sequence = 0;
		// The first chunk is read where it is written, after any resumed bytes.
		state.readOffset = state.writtenSize;
		// startTime is the base for the speed in sendWrite and the remaining-time estimate in
		// updateProgress.
		state.startTime = System.currentTimeMillis();

		// 2. 开始写文件
		if (state.writtenSize >= state.totalSize) {
			// 如果下载进度已经等于或大于文件总大小, 则认为文件已经完整下载过了
			// 接着往下发送校验
			runAsync(this::checkResumedFile);
		} else {
			// Taken when bytes remain: the pooled thread blocks 3 s, zero progress is reported,
			// and the chunk loop starts.
			ThreadUtils.sleepQuietly(3000L);
			updateProgress(0L, state.totalSize, 0, "");
			runAsync(this::sendWrite);
		}
	}

	// 2, 逐块写入文件, 失败时最多重试5次
	private void sendWrite() {
		// onWrite is called only twice: with null once retries are used up, or with the last
		// chunk's response. This moves the flow to closing or checking.
		ResultCallback<WriteFileResponse> onWrite = this::onWriteResponse;

		// The first chunk is read at readOffset; each later chunk is read inside the callback, so
		// only one write is outstanding at a time.
		byte[] data = readChunk(null);
		ResultCallback<WriteFileResponse> callback = new ResultCallback<WriteFileResponse>() {
			@Override
			public void run(WriteFileResponse response) {
				// A null response covers a timeout (onStart), an invalid reply, and a failed
				// retry. With the limit of 5 a chunk is tried up to six times before
				// onWriteResponse(null) closes the file and reports STATE_2.
				if (response == null || !response.isValid()) {
					if (retryCount < 5) {
						retryCount++;
						Log.e(TAG, "writeFile: Write file failed!!! Retrying...");
						// A retry resends the same data, sequence and offset with this same
						// callback, so retryCount is shared across chunks and cleared on each
						// success.
						writeChunk(address, state.fileHandle, data, state.sequence, state.writtenSize,this);
						return;
					}
					if (onWrite != null) {
						onWrite.run(null);
					}
					Log.e(TAG, "writeFile: ", new Throwable("Write file failed!"));
					return;
				}

				retryCount = 0;
				// readOffset now counts bytes the device has confirmed; with writtenSize 400 and a
				// 40-byte chunk it becomes 440.
				state.readOffset = state.writtenSize + data.length;
				long usedTime = System.currentTimeMillis() - state.startTime;
				usedTime /= 1000;
				// Speed counts only bytes sent in this session, in whole seconds. After 2 s, (440
				// - 400) / 2 = 20 bytes/s; within the first second it is 0.
				long speed = usedTime == 0 ? 0 : (state.readOffset - state.verifiedSize) / usedTime;
				updateProgress(state.readOffset, state.totalSize, (int) speed, "");
				// Completion is checked before cancellation, so a cancel that arrives during the
				// last chunk still leads to the check and close.
				if (state.readOffset >= state.totalSize) {
					Log.d(TAG, "writeFileImpl: download finished. sent->" + state.readOffset
							+ ", total->" + state.totalSize);
					if (onWrite != null) {
						onWrite.run(response);
					}
					return;
				}
				// When cancelled, the loop stops here. No close is sent and nothing more is posted
				// beyond the failure cancel() already posted.
				if (cancelled) {
					Log.d(TAG, "onResponse: transfer was interrupted");
					return;
				}
				state.writtenSize += data.length;
				// readChunk reads at readOffset, which was just set to the new writtenSize; moving
				// this above the readOffset update still reads the right bytes, but sending must use the
				// updated writtenSize.
				byte[] next = readChunk(data);					// 读出下一个chunk
				// The sequence grows by one per new chunk and wraps to 0 at the modulus; retries
				// reuse the chunk's sequence unchanged.
				state.sequence = (state.sequence + 1) % 0xFFFFFFF;;
				writeChunk(address, state.fileHandle, next, state.sequence, state.writtenSize, this);
			}
		};
		writeChunk(address, state.fileHandle, data, state.sequence, state.writtenSize, callback);
	}

	// 写入一个文件块
	private void writeChunk(byte address, byte fileHandle, byte[] data, int sequence, int totalWriteOffset,
							ResultCallback<WriteFileResponse> callback) {
		Logger.logDebug(TAG, "writeFileImpl: tab->" + sequence + ", offset->" + totalWriteOffset);
		// The offset sent is writtenSize, the device position where this chunk starts.
		connection.sendFrame(sequence, address, fileHandle, totalWriteOffset, data,
				new SimpleStandardCallback<WriteFileResponse>() {
					// onStart feeds null into the write callback, so it counts as a failed attempt
					// and goes down the retry path.
					@Override
					public void onStart() {
						super.onStart();
						if (null != callback) {
							callback.run(null);
						}
					}

					@Override
					public void onSuccess(WriteFileResponse response) {
						super.onSuccess(response);
						// Each successful write pauses the callback thread 50 ms before the next
						// chunk is read and sent.
						ThreadUtils.sleepQuietly(50L);
						if (null != callback) {
							callback.run(response);
						}
					}
				}
		);
	}

	// 3, Check Before close file
	private void checkWrittenFile() {
		// Sent after a fresh write finishes. totalSize fills both the size and sequence fields,
		// and the data comes from FileUtils.readIntFromFile.
		ResultCallback<FileCheckResponse> callback = this::handleCheckResult;
		checkFileChunk(address, state.fileHandle,
				state.totalSize, state.totalSize, FileUtils.readIntFromFile(localFile, state.totalSize),
				callback);
	}

	/**
	 * Sent when the device already held at least totalSize bytes. It uses the same readBytes
	 * helper as the resume comparison in onOpenResponse.
	 */
	private void checkResumedFile() {
		ResultCallback<FileCheckResponse> afterCheck = this::onCheckDone;
		checkFileChunk(address, state.fileHandle, state.totalSize, state.totalSize,
				FileUtils.readBytes(localFile, state.totalSize), afterCheck);
	}

	/**
	 * Either way the file is closed: a failed check then reports STATE_3, and a passed check
	 * reports success.
	 */
	private void onCheckDone(FileCheckResponse ckr) {
		if (ckr == null || !ckr.isCheckSuccess()) {
			runAsync(()->sendCloseAfterResumeCheck(ckr));
		} else {
			runAsync(this::sendCloseSuccess);
		}
	}

	private void sendCloseSuccess() {
		ResultCallback<FileResponse> callback = this::onCloseSuccess;
		closeFile(address, state.fileHandle, callback);
	}

	// 4, Close File
	private void closeFile(byte address, byte fileHandle,
						   ResultCallback<FileResponse> callback) {
		// The close payload is just the handle byte. A timeout or invalid reply reaches the
		// callback as null.
		connection.send(PacketBuilder.buildPacket(address, ProtocolConstants.FILE_CHANNEL,
				(byte) (ProtocolConstants.CMD_CLOSE_FILE | ProtocolConstants.CMD_FLAG), new byte[]{fileHandle}),
				new SimpleStandardCallback<FileResponse>() {
			@Override
			public void onStart() {
				super.onStart();
				Logger.logError(TAG, "checkFile, timeout ");
				if (null != callback) {
					callback.run(null);
				}
			}

			@Override
			public void onSuccess(FileResponse response) {
				super.onSuccess(response);
				if (response.isValid()) {
					if (callback != null) {
						callback.run(response);
					}
				} else {
					if (callback != null) {
						callback.run(null);
					}
					Logger.logErrorWithCause(TAG, "checkFile failed", new Throwable("Close file failed[" + response.getCode() + "]."));
				}
			}
		});
	}

	private void sendCloseAfterResumeCheck(FileCheckResponse ckr) {
		ResultCallback<FileResponse> callback = response -> notifyCheckResult(ckr, response);
		closeFile(address, state.fileHandle, callback);
	}

	private void sendCloseAfterCheck() {
		ResultCallback<FileResponse> callback = this::handleCloseDone;
		closeFile(address, state.fileHandle, callback);
	}

	private void sendCloseFailure() {
		ResultCallback<FileResponse> callback = this::reportCloseFailed;
		closeFile(address, state.fileHandle, callback);
	}

	private void sendCloseFile() {
		ResultCallback<FileResponse> callback = this::onCloseResponse;
		closeFile(address, state.fileHandle, callback);
	}

	interface ResultCallback<T> {
		void run(T res);
	}

	/**
	 * The payload is the handle byte, totalSize and sequence as 4-byte little-endian values, then
	 * data; a totalSize of 1000 is encoded as E8 03 00 00.
	 */
	private void checkFileChunk(byte address, byte fileHandle,
								int totalSize, int sequence, byte[] data,
								ResultCallback<FileCheckResponse> callback) {
		Log.d("LorinFileDlManager", "checkFile: offset->"
				+ ByteUtils.bytesToHex(data));
		connection.send(PacketBuilder.buildPacket(address, ProtocolConstants.FILE_CHANNEL,
				(byte) (ProtocolConstants.CMD_CHECK_FILE | ProtocolConstants.CMD_FLAG),
				ByteUtils.concat(new byte[][]{{fileHandle}, ByteUtils.longToBytesLittleEndian(totalSize, 4),
						ByteUtils.longToBytesLittleEndian(sequence, 4), data})),
				new SimpleStandardCallback<FileCheckResponse>() {
					@Override
					public void onStart() {
						super.onStart();
						Logger.logError(TAG, "checkFile, timeout");
						if (null != callback) {
							callback.run(null);
						}
					}

					@Override
					public void onSuccess(FileCheckResponse response) {
						super.onSuccess(response);
						// A valid reply whose check failed is passed on as null, like a timeout or
						// invalid reply, so callbacks receive only responses that passed.
						if (response.isValid()) {
							if (response.isCheckSuccess()) {
								if (callback != null) {
									callback.run(response);
								}
							} else {
								if (callback != null) {
									callback.run(null);
								}
								Logger.logErrorWithCause(TAG, "checkFile failed",
										new Throwable("Check localFile failed!"));
							}
						} else {
							if (callback != null) {
								callback.run(null);
							}
						}
					}
				});
	}

	/*----------------------------------------------------------*/
	/*---------------------- 回 调 处 理 方 法 --------------------*/
	/*----------------------------------------------------------*/

	// 更新进度(会回调到UI Thread)
	final void updateProgress(long transferredBytes, long totalBytes, int speed, String message) {
		// Clamping keeps a final chunk from reporting more than totalBytes.
		transferredBytes = Math.min(totalBytes, transferredBytes);

		// 计算剩余时间
		int remainTime;
		long usedTimeMS = System.currentTimeMillis() - state.startTime;
		// The remaining-time estimate is only attempted after 2 s and over 1 KiB, when speed has
		// had time to settle, and with a speed above 0; otherwise -1 means unknown.
		if (usedTimeMS > 2000 && transferredBytes > 1024 && speed > 0) {
			remainTime = (int) ((totalBytes - transferredBytes) / speed);
		} else {
			remainTime = -1;
		}

		if (progressListener != null) {
			long finalTransferredBytes = transferredBytes;
			// The value is copied to an effectively final local because the lambda cannot capture
			// the reassigned parameter. reportProgress passes on neither speed nor message.
			mainHandler.post(()-> reportProgress(finalTransferredBytes, totalBytes, speed, remainTime, message));
		}
	}

	private void reportProgress(long transferredBytes, long totalBytes, int speed, int remainTime, String message) {
		progressListener.onProgress(transferredBytes, totalBytes, remainTime);
	}

	// 全部写入后的回调: 失败则关闭文件并报错, 成功则发送校验
	private void onWriteResponse(WriteFileResponse response) {
		Runnable next;
		if (response == null) {
			next = this::sendCloseFailure;
		} else {
			next = this::checkWrittenFile;
		}
		runAsync(next);
	}

	// 上次写入后检查文件
	private void handleCheckResult(FileCheckResponse r) {
		// 无论校验是否成功都先关闭文件
		Runnable onCloseRequsted;
		// The file is closed in both cases. A failed check leads to a STATE_4 failure after the
		// close, and a passed check leads to success.
		if (r == null || !r.isCheckSuccess()) {
			onCloseRequsted = this::sendCloseAfterCheck;
		} else {
			onCloseRequsted = this::sendCloseFile;
		}
		runAsync(onCloseRequsted);
	}

	private void notifyCheckResult(FileCheckResponse aFcr, FileResponse respOnClose) {
		// The error code is the device's checkResult only for a valid check response; otherwise it
		// is Integer.MIN_VALUE.
		int errCode = aFcr != null && aFcr.isValid() ? (int) aFcr.checkResult : Integer.MIN_VALUE;
		postFailure(STATE_3, aFcr, errCode);
	}

	private void handleCloseDone(FileResponse r) {
		postFailure(STATE_4, r, Integer.MIN_VALUE);
	}

	/**
	 * Success is posted whatever the close returned, including null after a timeout.
	 */
	private void onCloseResponse(FileResponse response) {
		postSuccess();
	}

	private void onCloseSuccess(FileResponse fr) {
		postSuccess();
	}

	/**
	 * Reached when writes run out of retries; the close result is ignored and STATE_2 is posted.
	 */
	private void reportCloseFailed(FileResponse fileResponse) {
		postFailure(STATE_2, null, Integer.MIN_VALUE);
	}

	private void runAsync(Runnable runnable) {
		executor.execute(runnable);
	}

	// 读取chunk的字节数组, 可以重用之前的cache
	private byte[] readChunk(byte[] cache) {
		long s = System.currentTimeMillis();
		// 每个chunk最多MAX_DATA_BYTES字节, 只有最后一个chunk的长度不固定
		int chunkSize = Math.min(state.totalSize - state.readOffset, MAX_DATA_BYTES);
		if (cache == null || cache.length != chunkSize) {
			cache = new byte[chunkSize];
		}
		try {
			// 读取出一个chunk
			RandomAccessFile raf = new RandomAccessFile(localFile, "r");
			raf.seek(state.readOffset);
			raf.read(cache);
			raf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		s = System.currentTimeMillis() - s;
		Log.d(TAG, "preparePkg: cost time->" + s);
		return cache;
	}

	private void postSuccess() {
		if (successListener != null) {
			mainHandler.post(this::notifySuccess);
		}
	}

	private void notifySuccess() {
		successListener.onSuccess();
	}

	private void postFailure(int stage, BaseResponse response, int errorCode) {
		if (failureListener != null) {
			mainHandler.post(() -> dispatchFailed(stage, response, errorCode));
		}
	}

	private void dispatchFailed(int stage, BaseResponse response, int errorCode) {
		// A response code of -1 means no response was available, as after a timeout or a cancel.
		int responseCode = response == null ? -1 : response.getCode();
		failureListener.onFailed(stage, responseCode, errorCode);
	}

	/*---- Consts ----*/
	private static final String TAG = "LorinFileDlManager";
	private static final int 	STATE_MANUALLY = -1;	// 手动取消
	private static final int	MAX_DATA_BYTES = 40;	// 单个数据包的最大字节数

	/*---- State Holder ----*/
	volatile boolean cancelled = false;

	/**
	 * A volatile field because callbacks and pooled threads read the object that start() replaces.
	 */
	volatile TransferState state;

	// 写文件失败的重试次数, 每次写入成功后和每次start时清零
	int retryCount = 0;

	/**
	 * totalSize is the local length. verifiedSize is the byte count the device confirmed at open
	 * and that local bytes matched. writtenSize is the device offset of the next chunk, and
	 * readOffset is the local read position.
	 */
	final class TransferState {
		byte fileHandle;
		int totalSize;
		int verifiedSize;
		int readOffset;
		int sequence = 0;
		int writtenSize = 0;			// 历史总共送出去的字节
		long startTime = 0;			// 开始发送的时间戳
	}

}
