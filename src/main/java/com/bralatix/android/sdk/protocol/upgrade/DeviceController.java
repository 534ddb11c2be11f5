/*
 * Drives a device over the LxMessage queue inherited from QueueHandler: each request builds a
 * packet, sends it, and turns the reply into callbacks. A READY state frame seen in needsUpgrade
 * sets the inherited ready flag. While that flag is set, each guarded request fails at once with
 * code 128 through reportBusy, and clearBusyTask clears the flag 500 ms after the latest READY
 * frame. requestInfo chains three queries whose replies fill the shared data objects, then builds
 * one RealTimeInfo from them. Write commands share sendRequest, which maps a StatusResponse code
 * onto failure codes, and several overrides call notSupported() and report code 5.
 */
package com.bralatix.android.sdk.protocol.upgrade;

import com.bralatix.android.sdk.protocol.common.dto.RealTimeInfo;
import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.bralatix.android.sdk.protocol.common.listener.ProtocolListener;
import com.bralatix.android.sdk.protocol.common.listener.ProtocolListenerAdapter;
import com.bralatix.android.sdk.protocol.core.QueueHandler;
import com.bralatix.android.sdk.protocol.frame.LxMessage;
import com.bralatix.android.sdk.protocol.frame.ProtocolConstants;
import com.bralatix.android.sdk.protocol.frame.VersionFormat;
import com.bralatix.android.sdk.protocol.frame.callback.SimpleSpecialCallback;
import com.bralatix.android.sdk.protocol.frame.callback.SimpleStandardCallback;
import com.bralatix.android.sdk.protocol.file.base.BaseResponse;
import com.bralatix.android.sdk.protocol.file.base.NamedResponse;
import com.bralatix.android.sdk.protocol.file.base.StatusResponse;
import com.bralatix.android.sdk.protocol.file.response.WriteFileResponse;
import com.bralatix.android.sdk.protocol.general.GeneralMsgData;
import com.bralatix.android.sdk.protocol.packet.PacketBuilder;
import com.bralatix.android.sdk.protocol.packet.PacketFactory;
import com.bralatix.android.sdk.protocol.frame.payload.info.VersionInfo;
import com.bralatix.android.sdk.protocol.special.SpecialMsgData;
import com.bralatix.android.sdk.protocol.upgrade.data.ConfigData;
import com.bralatix.android.sdk.protocol.upgrade.data.LimitData;
import com.bralatix.android.sdk.protocol.upgrade.data.ModeData;
import com.bralatix.android.sdk.protocol.upgrade.data.RideData;
import com.bralatix.android.sdk.protocol.upgrade.data.StatusData;
import com.bralatix.android.sdk.protocol.upgrade.data.Syncer;
import com.bralatix.android.sdk.util.ByteUtils;
import com.bralatix.android.sdk.util.WorkerHandler;
import com.bralatix.android.sdk.util.callback.PairCallback;
import com.bralatix.android.sdk.util.callback.ValueCallback;
import com.bralatix.android.sdk.util.callback.VoidCallback;

import java.util.HashMap;
import java.util.Map;

public final class DeviceController extends QueueHandler<LxMessage> {
	/**
	 * Created lazily by the first READY frame in needsUpgrade and kept afterwards; shutdown only
	 * removes the pending clearBusyTask from it.
	 */
	WorkerHandler handler;

	/**
	 * Source of the fixed query and flagged messages used by requestInfo, queryWorkMode,
	 * writeWithCallback and enableFeatureWithCallback.
	 */
	UpgradeCommand builder = new UpgradeCommand();

	final RideData rideData = new RideData();
	final ModeData modeData = new ModeData();
	final ConfigData configData = new ConfigData();
	/**
	 * Syncer is given these same three objects, so syncer.parse in requestInfo fills rideData,
	 * modeData and configData, which the last stage of requestInfo then reads.
	 */
	final Syncer syncer = new Syncer(rideData, modeData, configData);
	/**
	 * limitData and statusData are filled in place by the second and third requestInfo replies,
	 * and they keep their previous values when a reply is too short.
	 */
	final LimitData limitData = new LimitData();
	final StatusData statusData = new StatusData();

	// Clears the busy flag and re-arms itself while a handler exists
	Runnable clearBusyTask = new Runnable() {
		@Override
		public void run() {
			ready = false;
			if (handler != null) {
				handler.postDelayed(clearBusyTask, 500);
			}
		}
	};

	@Override
	public boolean needsUpgrade(LxMessage msg) {
		if (msg.payload instanceof GeneralMsgData) {
			byte channel = ((GeneralMsgData)msg.payload).channel;
			// Only the low nibble is compared, so a channel byte of 0x35 is tested as 0x05.
			byte channelType = (byte)(channel & 0xF);
			// The property nibble is taken only for state channels; every other channel gets 0
			// here and cannot match the READY test.
			byte propertyType = channelType == ProtocolConstants.CHANNEL_STATE ? ((byte)(((GeneralMsgData)msg.payload).property & 0xF)) : 0;
			if (channelType == ProtocolConstants.CHANNEL_STATE && propertyType == ProtocolConstants.PROPERTY_READY) {
				ready = true;
				if (handler != null) {
					// The pending run is removed before a new one is posted, so a burst of READY
					// frames keeps ready true until 500 ms after the last frame.
					handler.removeCallbacks(clearBusyTask);
				}
				if (handler == null) {
					handler = WorkerHandler.create();
				}
				handler.postDelayed(clearBusyTask, 500);
				// READY frames return true without reaching super.needsUpgrade; every other
				// message falls through to it.
				return true;
			}
		}
		return super.needsUpgrade(msg);
	}

	/**
	 * For example, 3 and 5 give IDLE like 0, 4 gives RIDE like 1, and a byte such as 6 or -1
	 * matches no case and stays UNKNOWN.
	 */
	static WorkMode toWorkMode(byte mode) {
		WorkMode result = WorkMode.UNKNOWN;
		switch (mode) {
			case 0:
			case 3:
			case 5:
				result = WorkMode.IDLE;
				break;
			case 1:
				result = WorkMode.RIDE;
				break;
			case 2:
				result = WorkMode.LOCK;
				break;
			case 4:
				result = WorkMode.RIDE;
				break;
		}
		return result;
	}

	private static void reportBusy(ValueCallback<Integer> onFailure) {
		if (onFailure != null) {
			// 128 is the code each guarded request reports while ready is set.
			onFailure.onCallback(128);
		}
	}

	@Override
	public void writeValue(int value, VoidCallback onResult, ValueCallback<Integer> onFailure) {
		// The notSupported() call followed by code 5 on onFailure is repeated in each override
		// that sends nothing to the device.
		notSupported();
		if (onFailure != null) {
			onFailure.onCallback(5);
		}
	}

	@Override
	public void readName(final ValueCallback<String> onName, final ValueCallback<Integer> onFailure) {
		if (ready) {
			reportBusy(onFailure);
			return;
		}
		// The name is read in the listener's onFailure override, and onStart reports code 1 to
		// onFailure once the request starts.
		send(PacketBuilder.buildShortPacket(ProtocolConstants.QUERY_CHANNEL, ProtocolConstants.QUERY_TARGET, ProtocolConstants.PROPERTY_NAME), new ProtocolListenerAdapter<LxMessage>() {
			@Override
			public void onFailure(LxMessage msg) {
				super.onFailure(msg);
				if (onName != null) {
					GeneralMsgData payload = (GeneralMsgData)msg.payload;
					// new String(byte[]) decodes with the platform default charset, and the
					// payload is cast to GeneralMsgData without a check.
					String str = new String(payload.para);
					onName.onCallback(str);
				}
			}
			@Override
			public void onStart() {
				if (onFailure != null) {
					onFailure.onCallback(1);
				}
			}
		});
	}

	@Override
	public void readPair(final PairCallback<String, String> onPair, final ValueCallback<Integer> onFailure) {
		if (ready) {
			reportBusy(onFailure);
			return;
		}
		send(PacketBuilder.buildShortPacket(ProtocolConstants.QUERY_CHANNEL, ProtocolConstants.QUERY_TARGET, ProtocolConstants.PROPERTY_VERSIONS), new ProtocolListenerAdapter<LxMessage>() {
			@Override
			public void onFailure(LxMessage msg) {
				super.onFailure(msg);
				if (onPair != null) {
					byte[] para = ((GeneralMsgData)msg.payload).para;
					Map<Byte, VersionInfo> data = new HashMap<Byte, VersionInfo>();
					// Each entry: 1 address byte followed by two 4-byte versions
					if (para != null && para.length >= 9) {
						// A 20-byte reply gives two entries and its last 2 bytes are ignored; an
						// address that appears twice keeps the later entry in the map.
						int tempCount = para.length / 9;
						int x = 0;
						for (int i = 0; i < tempCount; i++) {
							byte addr = para[x++];
							String mainVersion = VersionFormat.format(para, x);
							x += 4;
							String subVersion = VersionFormat.format(para, x);
							x += 4;
							VersionInfo version = new VersionInfo();
							version.device = addr;
							version.appVersion = mainVersion;
							version.bootloaderVersion = subVersion;
							data.put(addr, version);
						}
					}
					// Only device address 17 is reported. When it is absent, including when para
					// is null or shorter than 9 bytes, both strings are empty.
					VersionInfo ver = data.get((byte) 17);
					if (ver == null) {
						onPair.onCallback("", "");
					} else {
						onPair.onCallback(ver.appVersion, ver.bootloaderVersion);
					}
				}
			}
			@Override
			public void onStart() {
				if (onFailure != null) {
					onFailure.onCallback(1);
				}
			}
		});
	}

	@Override
	public void configureWithCallback(VoidCallback onResult, ValueCallback<Integer> onFailure) {
		notSupported();
		if (onFailure != null) {
			onFailure.onCallback(5);
		}
	}

	@Override
	public void queueValue(int addr, VoidCallback onResult, ValueCallback<Integer> onFailure) {
		notSupported();
		if (onFailure != null) {
			onFailure.onCallback(5);
		}
	}

	@Override
	public void requestValue(int addr, VoidCallback onResult, ValueCallback<Integer> onFailure) {
		notSupported();
		if (onFailure != null) {
			onFailure.onCallback(5);
		}
	}

	@Override
	public void readLogEntry(int index, ProtocolListener callback) {
		// The index is sent as one byte, so values above 255 wrap.
		LxMessage msg = PacketFactory.createPacket(7, new byte[]{ (byte)index });
		send(msg, callback);
	}

	@Override
	public void requestWithCallback(VoidCallback onResult, ValueCallback<Integer> onFailure) {
		notSupported();
		if (onFailure != null) {
			onFailure.onCallback(5);
		}
	}

	@Override
	public void requestInfo(final ValueCallback<RealTimeInfo> onSuccess, final ValueCallback<Integer> onFailure) {
		if (ready) {
			reportBusy(onFailure);
			return;
		}
		// info is captured by the innermost listener and is filled only after all three replies
		// have arrived.
		final RealTimeInfo info = RealTimeInfo.obtain();
		// Stage one: its reply goes to syncer.parse, which updates rideData, modeData and
		// configData.
		send(builder.createQuery(), new ProtocolListenerAdapter<LxMessage>() {
			@Override
			public void onStart() {
				super.onStart();
				if (onFailure != null) {
					onFailure.onCallback(1);
				}
			}
			@Override
			public void onFailure(LxMessage msg) {
				super.onFailure(msg);
				SpecialMsgData payload = (SpecialMsgData)msg.payload;
				syncer.parse(payload.para);
				// The second query is sent only from inside the first reply's handler, and the
				// third only from inside the second, so the three requests never overlap.
				send(builder.createAltQuery(), new ProtocolListenerAdapter<LxMessage>() {
					@Override
					public void onStart() {
						super.onStart();
						if (onFailure != null) {
							onFailure.onCallback(1);
						}
					}
					@Override
					public void onFailure(LxMessage msg) {
						super.onFailure(msg);
						SpecialMsgData payload = (SpecialMsgData)msg.payload;
						LimitData limits = limitData;
						byte[] para = payload.para;
						// The layout is 2+2+4+4+4 = 16 bytes. A shorter reply leaves limitData as
						// it was, so rideTime can come from an earlier call.
						if (para != null && para.length >= 16) {
							limits.valueAt0 = (int) ByteUtils.readLongReverse(para, 0, 2);
							limits.valueAt2 = (int) ByteUtils.readLongReverse(para, 2, 2);
							limits.valueAt4 = (int) ByteUtils.readLongReverse(para, 4, 4);
							limits.rideTime = (int) ByteUtils.readLongReverse(para, 8, 4);
							limits.valueAt12 = (int) ByteUtils.readLongReverse(para, 12, 4);
						}
						send(builder.createInfoQuery(), new ProtocolListenerAdapter<LxMessage>() {
							@Override
							public void onStart() {
								super.onStart();
								if (onFailure != null) {
									onFailure.onCallback(1);
								}
							}
							@Override
							public void onFailure(LxMessage msg) {
								super.onFailure(msg);
								SpecialMsgData payload = (SpecialMsgData)msg.payload;
								StatusData data = statusData;
								byte[] para = payload.para;
								// Status fields are read with readLongReverseAlt, while the limit
								// fields above use readLongReverse. Replies under 12 bytes keep the old
								// statusData.
								if (para != null && para.length >= 12) {
									// The offsets 0, 4 and 8, four bytes each, need the 12 bytes
									// checked above.
									data.totalMileage = (int) ByteUtils.readLongReverseAlt(para, 0, 4);
									data.totalRideTime = (int) ByteUtils.readLongReverseAlt(para, 4, 4);
									data.valueAt8 = (int) ByteUtils.readLongReverseAlt(para, 8, 4);
								}
								// The mode byte comes from the shared modeData that stage one
								// filled, so a stale value stays if syncer.parse did not update
								// it.
								info.workMode = toWorkMode(modeData.getMode());
								// speed, mileage, totalMileage and dynamicMaxSpeed are scaled by
								// 10, so a speed of 25 becomes 250; battery, both ride times and
								// error pass through unchanged.
								info.speed = rideData.getSpeed() * 10;
								info.mileage = rideData.getMileage() * 10;
								info.rideTime = limitData.rideTime;
								info.totalMileage = statusData.totalMileage * 10;
								info.battery = rideData.getBattery();
								info.dynamicMaxSpeed = rideData.dynamicMaxSpeed * 10;
								info.totalRideTime = statusData.totalRideTime;
								info.error = configData.error;
								onSuccess.onCallback(info);
							}
						});
					}
				});
			}
		});
	}

	@Override
	public void writeWithCallback(VoidCallback onResult, ValueCallback<Integer> onFailure) {
		// writeWithCallback and enableFeatureWithCallback differ only in the flag given to
		// createFlagged, and both go through sendRequest.
		LxMessage msg = builder.createFlagged(true);
		sendRequest(msg, onResult, onFailure);
	}

	@Override
	public void queryWorkMode(final ValueCallback<WorkMode> onReply, final ValueCallback<Integer> onFailure) {
		if (ready) {
			reportBusy(onFailure);
			return;
		}
		send(builder.createDataQuery(), new ProtocolListenerAdapter<LxMessage>() {
			@Override
			public void onStart() {
				if (onFailure != null) {
					onFailure.onCallback(1);
				}
			}
			@Override
			public void onFailure(LxMessage msg) {
				super.onFailure(msg);
				if (onReply != null) {
					// A fresh ModeData is parsed here, so the shared modeData read by requestInfo
					// is left unchanged.
					ModeData mode = new ModeData();
					mode.parse(((SpecialMsgData)msg.payload).para, 0);
					WorkMode workMode = toWorkMode(mode.getMode());
					onReply.onCallback(workMode);
				}
			}
		});
	}

	@Override
	public void enableFeature(int feature, VoidCallback onReply, ValueCallback<Integer> onFailure) {
		// Only the low byte of feature is sent. Write commands here use createPacketUnswapped,
		// while the matching reads use createPacket with the same id, as clearError does with 9.
		LxMessage msg = PacketFactory.createPacketUnswapped(9, new byte[]{ (byte)feature });
		sendRequest(msg, onReply, onFailure);
	}

	@Override
	public void enableFeatureWithCallback(VoidCallback onReply, ValueCallback<Integer> onFailure) {
		LxMessage msg = builder.createFlagged(false);
		sendRequest(msg, onReply, onFailure);
	}

	@Override
	public void queryFeature(ValueCallback<Integer> onReply, ValueCallback<Integer> onFailure) {
		notSupported();
		if (onFailure != null) {
			onFailure.onCallback(5);
		}
	}

	@Override
	public void disableFeature(int feature, VoidCallback onReply, ValueCallback<Integer> onFailure) {
		notSupported();
		if (onFailure != null) {
			onFailure.onCallback(5);
		}
	}

	@Override
	public void queryStatus(final ValueCallback<Integer> onReply, final ValueCallback<Integer> onFailure) {
		if (ready) {
			reportBusy(onFailure);
			return;
		}
		// Command 18 is the id that setValueWithCallback writes. The first reply byte is widened
		// as a signed value, so 0xFF reports -1.
		LxMessage msg = PacketFactory.createPacket(18, null);
		send(msg, new ProtocolListenerAdapter<LxMessage>() {
			@Override
			public void onStart() {
				if (onFailure != null) {
					onFailure.onCallback(1);
				}
			}
			@Override
			public void onFailure(LxMessage msg) {
				super.onFailure(msg);
				if (onReply != null) {
					SpecialMsgData data = (SpecialMsgData)msg.payload;
					onReply.onCallback((int) data.para[0]);
				}
			}
		});
	}

	@Override
	public void startAction(int action, VoidCallback onReply, ValueCallback<Integer> onFailure) {
		LxMessage msg = PacketFactory.createPacketUnswapped(10, new byte[]{ (byte)action });
		sendRequest(msg, onReply, onFailure);
	}

	@Override
	public void queryAction(ValueCallback<Integer> onReply, ValueCallback<Integer> onFailure) {
		notSupported();
		if (onFailure != null) {
			onFailure.onCallback(5);
		}
	}

	@Override
	public void stopAction(int feature, VoidCallback onReply, ValueCallback<Integer> onFailure) {
		// Integer division drops the last digit: feature 255 becomes 25, sent as the little-endian
		// bytes 0x19 0x00.
		byte[] data = ByteUtils.longToBytesLittleEndian(feature / 10, 2);
		LxMessage msg = PacketFactory.createPacketUnswapped(11, data);
		sendRequest(msg, onReply, onFailure);
	}

	@Override
	public void queryStop(final ValueCallback<Integer> onReply, final ValueCallback<Integer> onFailure) {
		if (ready) {
			reportBusy(onFailure);
			return;
		}
		LxMessage msg = PacketFactory.createPacket(11, null);
		send(msg, new ProtocolListenerAdapter<LxMessage>() {
			@Override
			public void onStart() {
				if (onFailure != null) {
					onFailure.onCallback(1);
				}
			}
			@Override
			public void onFailure(LxMessage msg) {
				super.onFailure(msg);
				SpecialMsgData data = (SpecialMsgData)msg.payload;
				// queryStop reads id 11 and multiplies the value by 10, so stopAction(255) reads
				// back as 250.
				int value = (int) ByteUtils.readLongReverseAlt(data.para, 0, 2);
				if (onReply != null) {
					onReply.onCallback(value * 10);
				}
			}
		});
	}

	@Override
	public void resetAction(int r, VoidCallback onReply, ValueCallback<Integer> onFailure) {
		LxMessage msg = PacketFactory.createPacketUnswapped(12, new byte[]{ (byte)r });
		sendRequest(msg, onReply, onFailure);
	}

	@Override
	public void queryReset(final ValueCallback<Integer> onReply, final ValueCallback<Integer> onFailure) {
		if (ready) {
			reportBusy(onFailure);
			return;
		}
		LxMessage msg = PacketFactory.createPacket(12, null);
		send(msg, new ProtocolListenerAdapter<LxMessage>() {
			@Override
			public void onStart() {
				if (onFailure != null) {
					onFailure.onCallback(1);
				}
			}
			@Override
			public void onFailure(LxMessage msg) {
				super.onFailure(msg);
				SpecialMsgData data = (SpecialMsgData)msg.payload;
				// A one-byte reply to command 12, the id that resetAction writes.
				int value = (int) ByteUtils.readLongReverseAlt(data.para, 0, 1);
				if (onReply != null) {
					onReply.onCallback(value);
				}
			}
		});
	}

	@Override
	public void calibrate(int r, VoidCallback onReply, ValueCallback<Integer> onFailure) {
		LxMessage msg = PacketFactory.createPacketUnswapped(13, new byte[]{ (byte)r });
		sendRequest(msg, onReply, onFailure);
	}

	@Override
	public void queryCalibration(final ValueCallback<Integer> onReply, final ValueCallback<Integer> onFailure) {
		if (ready) {
			reportBusy(onFailure);
			return;
		}
		LxMessage msg = PacketFactory.createPacket(13, null);
		send(msg, new ProtocolListenerAdapter<LxMessage>() {
			@Override
			public void onStart() {
				if (onFailure != null) {
					onFailure.onCallback(1);
				}
			}
			@Override
			public void onFailure(LxMessage msg) {
				super.onFailure(msg);
				SpecialMsgData data = (SpecialMsgData)msg.payload;
				// A one-byte reply to command 13, the id that calibrate writes.
				int value = (int) ByteUtils.readLongReverseAlt(data.para, 0, 1);
				if (onReply != null) {
					onReply.onCallback(value);
				}
			}
		});
	}

	@Override
	public void selectMode(int mode, VoidCallback onReply, ValueCallback<Integer> onFailure) {
		notSupported();
		if (onFailure != null) {
			onFailure.onCallback(5);
		}
	}

	@Override
	public void querySelectedMode(ValueCallback<Integer> onReply, ValueCallback<Integer> onFailure) {
		notSupported();
		if (onFailure != null) {
			onFailure.onCallback(5);
		}
	}

	@Override
	public void setMode(int mode, VoidCallback onReply, ValueCallback<Integer> onFailure) {
		// Modes 0 and 1 swap into 3 and 0, and other modes send their low byte, so 2 is sent as 2
		// and 258 is also sent as 2.
		byte r = 0;
		switch (mode) {
			case 0:
				r = 3;
				break;
			case 1:
				r = 0;
				break;
			default:
				r = (byte)mode;
				break;
		}
		LxMessage msg = PacketFactory.createPacketUnswapped(19, new byte[]{ r });
		sendRequest(msg, onReply, onFailure);
	}

	@Override
	public void queryMode(final ValueCallback<Integer> onReply, final ValueCallback<Integer> onFailure) {
		if (ready) {
			reportBusy(onFailure);
			return;
		}
		LxMessage msg = PacketFactory.createPacket(10, null);
		send(msg, new ProtocolListenerAdapter<LxMessage>() {
			@Override
			public void onStart() {
				if (onFailure != null) {
					onFailure.onCallback(1);
				}
			}
			@Override
			public void onFailure(LxMessage msg) {
				super.onFailure(msg);
				SpecialMsgData data = (SpecialMsgData)msg.payload;
				// The first byte stays signed when widened, so 0x80 reports -128.
				byte value = (byte) data.para[0];
				if (onReply != null) {
					onReply.onCallback((int)value);
				}
			}
		});
	}

	@Override
	public void clearError(final ValueCallback<Integer> onResult, final ValueCallback<Integer> onFailure) {
		if (ready) {
			reportBusy(onFailure);
			return;
		}
		LxMessage msg = PacketFactory.createPacket(9, null);
		send(msg, new SimpleSpecialCallback<BaseResponse>() {
			@Override
			public void onStart() {
				if (onFailure != null) {
					onFailure.onCallback(1);
				}
			}
			@Override
			public void parseResponse(SpecialMsgData data) {
				// An empty or missing reply reports code 1 to onFailure, and onResult is not
				// called.
				if (data.para == null || data.para.length == 0) {
					if (onFailure != null) {
						onFailure.onCallback(1);
					}
					return;
				}
				if (onResult != null) {
					onResult.onCallback((int) data.para[0]);
				}
			}
		});
	}

	@Override
	public void queryError(ValueCallback<Integer> onReply, ValueCallback<Integer> onFailure) {
		notSupported();
		if (onFailure != null) {
			onFailure.onCallback(5);
		}
	}

	@Override
	public void readRideRecord(int level, ProtocolListener callback) {
		// Delegates unchanged; unlike the queries above, it has no busy check here.
		super.readRideRecord(level, callback);
	}

	@Override
	public void setValueWithCallback(int cmd, VoidCallback onResult, ValueCallback<Integer> onFailure) {
		// Command 18 carries the low byte of cmd; queryStatus reads the same id back.
		LxMessage msg = PacketFactory.createPacketUnswapped(18, new byte[]{ (byte)cmd });
		sendRequest(msg, onResult, onFailure);
	}

	@Override
	public void setValue(int r, int cmd) {
		notSupported();
	}

	@Override
	public void queryVersion(final ValueCallback<Integer> onReply, final ValueCallback<Integer> onFailure) {
		if (ready) {
			reportBusy(onFailure);
			return;
		}
		LxMessage msg = PacketFactory.createPacket(19, null);
		send(msg, new SimpleSpecialCallback<BaseResponse>() {
			@Override
			public void onResponse(LxMessage msg) {
				SpecialMsgData response = (SpecialMsgData) msg.payload;
				byte r = 0;
				// This reverses setMode: a reply of 3 reports 0 and a reply of 0 reports 1, while
				// any other byte passes through.
				switch (response.para[0]) {
					case 0:
						r = 1;
						break;
					case 3:
						r = 0;
						break;
					default:
						r = response.para[0];
						break;
				}
				if (onReply != null) {
					onReply.onCallback((int)r);
				}
			}
			@Override
			public void onStart() {
				if (onFailure != null) {
					onFailure.onCallback(1);
				}
			}
			@Override
			public void onFailure(LxMessage msg) {
				// Replies that arrive through onFailure are decoded the same way as those through
				// onResponse.
				onResponse(msg);
			}
		});
	}

	@Override
	public void shutdown() {
		// Removing clearBusyTask stops it from posting itself again; the handler itself is kept.
		super.shutdown();
		if (handler != null) {
			handler.removeCallbacks(clearBusyTask);
		}
	}

	private void sendRequest(LxMessage msg, final VoidCallback onReply, final ValueCallback<Integer> onFailure) {
		// This busy check guards every write command that is routed through sendRequest.
		if (ready) {
			reportBusy(onFailure);
			return;
		}
		send(msg, new SimpleSpecialCallback<StatusResponse>() {
			@Override
			public void onStart() {
				if (onFailure != null) {
					onFailure.onCallback(1);
				}
			}
			@Override
			public void onSuccess(StatusResponse msg) {
				super.onSuccess(msg);
				// Nothing is reported when onReply is null, not even for an invalid status.
				if (onReply != null) {
					if (msg.isValid()) {
						onReply.onCallback();
					} else {
						byte code = msg.getCode();
						// Codes 0 and 1 give 0, 3 gives 3, 5 gives 4, and any other code, such as
						// 2 or 7, keeps the default 2.
						int err = 2;
						switch (code) {
							case 0:
							case 1:
								err = 0;
								break;
							case 3:
								err = 3;
								break;
							case 5:
								err = 4;
								break;
						}
						if (onFailure != null) {
							onFailure.onCallback(err);
						}
					}
				}
			}
		});
	}

	public void sendByteCommand(byte target, SimpleStandardCallback<NamedResponse> onSuccess) {
		// target is widened to short; the packet type and flag are fixed command constants.
		LxMessage msg = PacketBuilder.buildCommandPacket((short) ProtocolConstants.DEVICE_TARGET, (short) target, ProtocolConstants.TYPE_COMMAND, ProtocolConstants.FLAG_COMMAND);
		send(msg, onSuccess);
	}

	public void sendFrame(int s, byte address, byte fileHandle, int offset, byte[] data, SimpleStandardCallback<WriteFileResponse> onSuccess) {
		byte[] b;
		int bCount = 0;
		// s is split into 7-bit groups; for example, 300 takes two bytes, 0x82 and 0x2C, because 2
		// × 128 + 44 = 300.
		if (s < 0x7F) {
			bCount = 1;
		} else if (s < 0x003FFF) {
			bCount = 2;
		} else if (s < 0x1fffff) {
			bCount = 3;
		} else if (s < 0x0fffffff) {
			bCount = 4;
		}
		b = new byte[bCount];
		for (int c = 0; c < bCount; c++) {
			// The byte cast keeps the low 8 bits and the OR overwrites the top one, so each byte
			// holds one 7-bit group, most significant group first.
			byte m = (byte) (s >> (bCount - c - 1) * 7);
			b[c] = (byte) (m | 0x80); // The most significant bit of each byte of the length is 1
		}
		// Because the comparisons are strict, s = 127 takes two bytes, 0x80 and 0x7F.
		b[bCount - 1] ^= 0x80; // The most significant bit of the last byte is 0

		byte msgType = ProtocolConstants.FILE_CHANNEL;
		// The write-file command bit is combined with the command flag and sent on the file
		// channel.
		byte flag = (byte) (ProtocolConstants.CMD_FLAG | ProtocolConstants.CMD_WRITE_FILE);

		// The payload is fileHandle, then offset as 4 little-endian bytes, then the data bytes
		// appended unchanged.
		byte[] sendData = ByteUtils.concat(new byte[][]{ { fileHandle },
				ByteUtils.longToBytesLittleEndian(offset, 4),
				data });
		LxMessage msg = PacketBuilder.buildKeyedPacket(b, ProtocolConstants.DEVICE_TARGET, address, msgType, flag, sendData);
		// This send passes an explicit 1000 ms timeout, unlike the other requests here.
		sendWithTimeout(msg, onSuccess, 1000);
	}
}
