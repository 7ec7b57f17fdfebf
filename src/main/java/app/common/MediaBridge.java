/*
 * Implements many unrelated callback and factory interfaces in one class, most with fixed defaults
 * or empty bodies. The kind field set at construction steers apply: kind 8 turns a postview image
 * packet into a rotated Bitmap, kind 10 wraps a captured image with its EXIF, crop, rotation and
 * sensor transform into an ImagePacket, and any other kind returns its input. Static helpers
 * create and start media codecs, flatten subtitle cues into parceled bytes, and match a package's
 * single signature against known certificates. Checked exceptions raised inside apply leave it
 * unchecked through sneakyThrow.
 */
package app.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.CaptureResult;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.camera.core.ImageProcessingUtil;
import androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk;
import androidx.media3.common.util.H_2;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.camera.CaptureMode;
import app.camera.CaptureResultInfo;
import app.camera.CaptureSettings;
import app.camera.ContainerType;
import app.camera.FormatType;
import app.camera.SettingOption;
import app.camera.Status;
import app.camera.TrackType;

import app.dispatch.CaptureInput;
import app.dispatch.ProcessingRequest;

import bundling.BundleConverter;

import checks.Checks;

import chunk.ChunkConfig;
import chunk.ChunkLoad;

import codec.CodecAdapter;
import codec.CodecAdapterFactory;
import codec.CodecInfo;

import codecimpl.CodecCallback;
import codecimpl.DefaultCodecAdapter;

import codecsetup.ProcessingResultHolder;

import collect.ItemList;

import datastream.SourceInputStream;

import drain.DrainListener;

import events.DataEventListener;

import exif.ExifReader;

import extractor.SampleInfo;
import extractor.SeekIndex;
import extractor.UnseekableIndex;

import imageutil.ImageConversions;

import imaging.CaptureException;
import imaging.ConvertedImage;
import imaging.ImageReaderFactory;
import imaging.ImageReaderWrapper;
import imaging.PendingCaptureRequest;

import loader.LoadCallback;
import loader.LoadRunner;
import loader.Loadable;
import loader.Track;

import media.io.BoxHeader;

import metadata.CaptureResultImageInfo;

import parsing.StreamParser;

import pipeline.ImagePacket;

import prefs.SummarySource;

import profileinstall.DiagnosticsListener;
import profileinstall.InstallResultListener;

import quirks.QuirkLookup;

import scrolling.ScrollCallback;

import seeking.SeekListener;

import session.SessionConfig;

import subtitles.SubtitleParser;
import subtitles.SubtitleParserFactory;

import timing.TimeSource;

import tracks.DefaultTrack;
import tracks.TrackFactory;
import tracks.TrackParams;
import tracks.TrackSpec;

import transform.ExifData;
import transform.ExifDefaults;
import transform.Transforms;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;

import javax.crypto.KeyAgreement;

public final class MediaBridge implements DiagnosticsListener, InstallResultListener, StreamParser,
		SubtitleParserFactory, CaptureResultInfo, Track, ScrollCallback, TrackFactory, SeekListener,
		CodecAdapterFactory, DrainListener, DataEventListener, LoadCallback, SummarySource,
		com.google.crypto.tink.shaded.protobuf.D_2, TimeSource {

	public static MediaBridge sharedInstance;
	public static MediaBridge alternateInstance;

	/**
	 * Read only by apply: 8 and 10 select conversions, and every other value gives the identity.
	 */
	public final int kind;

	public MediaBridge(int kind) { this.kind = kind; }

	/**
	 * The config is not read; kind 23 falls to apply's default branch.
	 */
	public MediaBridge(ChunkConfig config) { this.kind = 23; }

	@Override
	public CaptureMode getDefaultMode() { return CaptureMode.DEFAULT; }

	@Override
	public boolean supportsFormat(SessionConfig sessionConfig) { return false; }

	@Override
	public int getSupportLevel(SessionConfig sessionConfig) { return 1; }

	@Override
	public CaptureResult getCaptureResult() { return null; }

	@Override
	public Track createDefaultTrack() { return new DefaultTrack(TrackSpec.DEFAULT, null); }

	@Override
	public Object readFirstLine(Uri uri, SourceInputStream stream) throws IOException {
		// Only the first line of the stream is read; neither the reader nor the stream is closed
		// here.
		return H_2.Q(new BufferedReader(new InputStreamReader(stream)).readLine());
	}

	public static MediaCodec createCodec(ProcessingResultHolder processingResultHolder) throws IOException {
		// The trace sections bracket the codec lookup, so its cost shows in system traces under
		// the codec's name.
		Trace.beginSection("createCodec:" + ((CodecInfo) processingResultHolder.codecInfo).name);
		MediaCodec codec = MediaCodec.createByCodecName(((CodecInfo) processingResultHolder.codecInfo).name);
		Trace.endSection();
		return codec;
	}

	/**
	 * Writes each converted cue under key "c" and the duration under key "d" in one Bundle,
	 * then flattens it to bytes. The Parcel is recycled after marshall(), so the returned array
	 * must not refer back to it.
	 */
	public static byte[] encodeCues(long durationUs, ItemList cues) {
		BundleConverter converter = new BundleConverter(9);
		ArrayList<Bundle> list = new ArrayList<>(cues.size());
		int size = cues.size();
		int i = 0;
		while (i < size) {
			Object item = cues.get(i);
			i++;
			list.add((Bundle) converter.apply(item));
		}
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("c", list);
		bundle.putLong("d", durationUs);
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(bundle);
		byte[] bytes = parcel.marshall();
		parcel.recycle();
		return bytes;
	}

	public static final GoogleCertificate findMatchingCertificate(PackageInfo info, GoogleCertificate... candidates) {
		Signature[] signatures = info.signatures;
		// A null signatures array returns null without logging.
		if (signatures != null) {
			// Any count other than one, zero included, returns null, since only a sole signature
			// can be matched.
			if (signatures.length != 1) {
				Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
				return null;
			}
			// The hash comes from the first 25 bytes of the signature, so candidates are filtered
			// by hash before their full bytes are compared.
			GoogleCertificateBytes certificate = new GoogleCertificateBytes(info.signatures[0].toByteArray());
			for (int i = 0; i < candidates.length; i++) {
				// Candidates are tried in array order, and the first equal one is returned.
				if (candidates[i].equals(certificate)) {
					return candidates[i];
				}
			}
		}
		return null;
	}

	public static final boolean isGoogleSigned(PackageInfo info) {
		// Store and Play services packages that are not system apps only match the first known certificate.
		boolean matchAll = true;
		if (info != null && ("com.android.vending".equals(info.packageName) || "com.google.android.gms".equals(info.packageName))) {
			ApplicationInfo applicationInfo = info.applicationInfo;
			// For these two packages, matchAll stays true only if either bit in 0x81 is set, and a
			// null applicationInfo counts as neither. For example, com.google.android.gms with
			// flags 0 is checked against CERTIFICATES[0] alone, while any other package name tries
			// every known certificate.
			matchAll = applicationInfo != null && (applicationInfo.flags & 0x81) != 0;
		}
		// A null info or a null signatures array yields false before any matching.
		return info != null && info.signatures != null
				&& (matchAll ? findMatchingCertificate(info, KnownCertificates.CERTIFICATES)
						: findMatchingCertificate(info, KnownCertificates.CERTIFICATES[0])) != null;
	}

	@Override
	public Status getStatus() { return Status.UNKNOWN; }

	@Override
	public FormatType getFormatType() { return FormatType.UNKNOWN; }

	@Override
	public Track createTrackOutput(TrackSpec trackSpec, TrackParams trackParams) { return new DefaultTrack(trackSpec, trackParams); }

	@Override
	public CodecAdapter startCodec(ProcessingResultHolder processingResultHolder) throws IOException {
		MediaCodec mediaCodec = null;
		try {
			mediaCodec = createCodec(processingResultHolder);
			Trace.beginSection("configureCodec");
			Surface surface = (Surface) processingResultHolder.surface;
			// The detached-surface flag is set only when no surface is given, the codec supports
			// it and the SDK level is at least 35; otherwise the flags are 0.
			mediaCodec.configure((MediaFormat) processingResultHolder.mediaFormat, surface, (MediaCrypto) processingResultHolder.crypto, (surface == null && ((CodecInfo) processingResultHolder.codecInfo).supportsDetachedSurface && Build.VERSION.SDK_INT >= 35) ? MediaCodec.CONFIGURE_FLAG_DETACHED_SURFACE : 0);
			Trace.endSection();
			Trace.beginSection("startCodec");
			mediaCodec.start();
			Trace.endSection();
			// From here the adapter holds the started codec and the caller's callback.
			return new DefaultCodecAdapter(mediaCodec, (CodecCallback) processingResultHolder.callback);
		} catch (IOException | RuntimeException exc) {
			// A failure after creation releases the codec so it is not left allocated; if creation
			// itself failed, mediaCodec is still null and nothing is released.
			if (mediaCodec != null) {
				mediaCodec.release();
			}
			throw exc;
		}
	}

	@Override
	public void onDrained(Object obj) {}

	@Override
	public TrackType getTrackType() { return TrackType.UNKNOWN; }

	@Override
	public void onDataEvent(Object obj, String str) {
	}

	@Override
	public ContainerType getContainerType() { return ContainerType.UNKNOWN; }

	@Override
	public long getUnsetTime() { return -1L; }

	@Override
	public void onLoadCompleted(Loadable loadable, long elapsedMs, long durationMs, boolean released) {
		ChunkLoad chunkLoad = (ChunkLoad) loadable;
	}

	@Override
	public BoxHeader onLoadError(Loadable loadable, long elapsedMs, long durationMs, IOException error, int errorCount) {
		ChunkLoad chunkLoad = (ChunkLoad) loadable;
		// Every error, whatever its count, gets the same action from LoadRunner.
		return LoadRunner.ERROR_ACTION;
	}

	/**
	 * Wall-clock milliseconds, not a monotonic clock.
	 */
	@Override
	public long getCurrentTime() { return System.currentTimeMillis(); }

	@Override
	public long getSampleDurationUs(SampleInfo sampleInfo) { return -1L; }

	@Override
	public void logCompressedProfile() { Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED"); }

	@Override
	public void onScrollLimit(int position, int limit, int direction, boolean reached) {
	}

	@Override
	public void onScrollProgress(int position, int total, int offset, int range) {
	}

	@Override
	public SeekIndex createSeekMap() { return new UnseekableIndex(-9223372036854775807L); }

	@Override
	public void onLoadCanceled(Loadable loadable, long elapsedMs, long durationMs) {
		ChunkLoad chunkLoad = (ChunkLoad) loadable;
	}

	/**
	 * Every call throws, so this factory handles no format.
	 */
	@Override
	public SubtitleParser createSubtitleParser(SessionConfig sessionConfig) { throw new IllegalStateException("This SubtitleParser.Factory doesn't support any formats."); }

	@Override
	public void onReset() {
	}

	@Override
	public void onSeekPerformed(long positionUs) {
	}

	@Override
	public Object apply(Object obj) {
		// The whole switch sits in one try, so any Throwable, checked ones included, is rethrown
		// through sneakyThrow.
		try {
			switch (this.kind) {
				case 8:
					ImagePacket packet = (ImagePacket) obj;
					int format = packet.format;
					Object data = packet.data;
					int rotationDegrees = packet.rotationDegrees;
					// YUV input is converted to RGB through a temporary reader, which must be
					// closed on every exit path.
					if (format == ImageFormat.YUV_420_888) {
						ImageReaderWrapper reader = null;
						try {
							PendingCaptureRequest image = (PendingCaptureRequest) data;
							// Rotations of 90 or 270 swap the reader's sides; for a 640x480 image
							// rotated 90, the reader is 480 wide and 640 high.
							boolean swapSides = rotationDegrees % 180 != 0;
							reader = new ImageReaderWrapper(ImageReaderFactory.create(swapSides ? image.getHeight() : image.getWidth(), swapSides ? image.getWidth() : image.getHeight(), 1, 2));
							// The direct buffer holds 4 bytes per pixel, so 640x480 needs
							// 1,228,800 bytes.
							ConvertedImage rgbImage = ImageProcessingUtil.d(image, reader, ByteBuffer.allocateDirect(image.getWidth() * image.getHeight() * 4), rotationDegrees, false);
							// The source image is closed whether or not the conversion produced a
							// result.
							image.close();
							if (rgbImage != null) {
								Bitmap converted = ImageConversions.toBitmap(rgbImage);
								rgbImage.close();
								if (reader != null) {
									reader.close();
								}
								return converted;
							}
							// The handlers below close the reader before this exception leaves the
							// method.
							throw new CaptureException("Can't covert YUV to RGB", 0, null);
						} catch (UnsupportedOperationException e) {
							if (reader != null) {
								reader.close();
							}
							throw new CaptureException("Can't convert " + (format == ImageFormat.YUV_420_888 ? "YUV" : "JPEG") + " to bitmap", 0, e);
						} catch (Throwable th) {
							if (reader != null) {
								reader.close();
							}
							throw th;
						}
					} else if (format != ImageFormat.JPEG && format != ImageFormat.JPEG_R) {
						throw new IllegalArgumentException("Invalid postview image format : " + format);
					} else {
						try {
							PendingCaptureRequest image = (PendingCaptureRequest) data;
							Bitmap decoded = ImageConversions.toBitmap(image);
							image.close();
							Matrix matrix = new Matrix();
							// Rotation is applied after decoding; createBitmap with a matrix
							// returns a new bitmap sized to the rotated bounds.
							matrix.postRotate(rotationDegrees);
							Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
							return rotated;
						} catch (UnsupportedOperationException e) {
							throw new CaptureException("Can't convert " + (format == ImageFormat.YUV_420_888 ? "YUV" : "JPEG") + " to bitmap", 0, e);
						}
					}
				case 10:
					CaptureInput captureInput = (CaptureInput) obj;
					PendingCaptureRequest sourceImage = captureInput.image;
					ProcessingRequest processingRequest = captureInput.request;
					ExifData exif;
					// EXIF is parsed only for JPEG-type formats; other formats carry null EXIF.
					if (ImageConversions.isJpegFormat(sourceImage.getFormat())) {
						try {
							ByteBuffer buffer = sourceImage.getPlanes()[0].getBuffer();
							((Buffer) buffer).rewind();
							byte[] bytes = new byte[buffer.capacity()];
							buffer.get(bytes);
							ExifDefaults defaults = ExifData.defaults;
							ExifData parsed = new ExifData(new ExifReader(new ByteArrayInputStream(bytes)));
							((Buffer) sourceImage.getPlanes()[0].getBuffer()).rewind();
							exif = parsed;
						} catch (IOException e) {
							// A parse failure is reported as a CaptureException with code 1.
							throw new CaptureException("Failed to extract EXIF data.", 1, e);
						}
					} else {
						exif = null;
					}
					// With the quirk present, the rotation block is skipped, and the packet keeps
					// the request's crop, rotation and transform as given.
					if (QuirkLookup.current.find(ImageCaptureRotationOptionQuirk.class) != null) {
						SettingOption rotationOption = CaptureSettings.ROTATION_OPTION;
					} else if (ImageConversions.isJpegFormat(sourceImage.getFormat())) {
						Checks.checkNotNull(exif, "JPEG image must have exif.");
						Size size = new Size(sourceImage.getWidth(), sourceImage.getHeight());
						// The remaining rotation is the requested one minus what EXIF already
						// records. With a request of 90 and EXIF 90 it is 0 and the size stays;
						// with EXIF 0 it is 90, and if swapsDimensions reports so for that angle,
						// width and height trade places.
						int rotation = processingRequest.rotationDegrees - exif.getRotation();
						Size rotatedSize = size;
						if (Transforms.swapsDimensions(Transforms.normalizeDegrees(rotation))) {
							rotatedSize = new Size(size.getHeight(), size.getWidth());
						}
						// The matrix maps the original bounds onto the rotated bounds by that
						// rotation.
						Matrix rotationMatrix = Transforms.rectToRectMatrix(new RectF(0.0f, 0.0f, size.getWidth(), size.getHeight()), new RectF(0.0f, 0.0f, rotatedSize.getWidth(), rotatedSize.getHeight()), rotation, false);
						RectF rectF = new RectF(processingRequest.cropRect);
						rotationMatrix.mapRect(rectF);
						// Rotation can flip edges, so sorting restores left <= right and top <=
						// bottom before rounding to integer pixels.
						rectF.sort();
						Rect rect = new Rect();
						rectF.round(rect);
						// The packet records the EXIF rotation, not the request's rotation.
						int exifRotation = exif.getRotation();
						Matrix sensorTransform = new Matrix(processingRequest.sensorToBufferTransform);
						// Applying the rotation after the sensor-to-buffer transform maps sensor
						// coordinates into the rotated buffer.
						sensorTransform.postConcat(rotationMatrix);
						// Without capture-result image info, a new kind-11 MediaBridge is used,
						// whose getCaptureResult returns null.
						CaptureResultInfo captureResult = sourceImage.getImageInfo() instanceof CaptureResultImageInfo ? ((CaptureResultImageInfo) sourceImage.getImageInfo()).captureResult : new MediaBridge(11);
						sourceImage.getFormat();
						return new ImagePacket(sourceImage, exif, sourceImage.getFormat(), rotatedSize, rect, exifRotation, sensorTransform, captureResult);
					}
					// On this path, crop, rotation and transform come straight from the request,
					// and the size is the image's own.
					Rect cropRect = processingRequest.cropRect;
					int requestRotation = processingRequest.rotationDegrees;
					Matrix bufferTransform = processingRequest.sensorToBufferTransform;
					CaptureResultInfo resultInfo = sourceImage.getImageInfo() instanceof CaptureResultImageInfo ? ((CaptureResultImageInfo) sourceImage.getImageInfo()).captureResult : new MediaBridge(11);
					Size imageSize = new Size(sourceImage.getWidth(), sourceImage.getHeight());
					if (ImageConversions.isJpegFormat(sourceImage.getFormat())) {
						Checks.checkNotNull(exif, "JPEG image must have Exif.");
					}
					return new ImagePacket(sourceImage, exif, sourceImage.getFormat(), imageSize, cropRect, requestRotation, bufferTransform, resultInfo);
				default:
					// Any other kind, including 23, returns the input unchanged.
					return obj;
			}
		} catch (Throwable thrown) {
			// sneakyThrow always throws; the throw here only lets the compiler see that this path
			// ends.
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public Object getKeyAgreement(String str, Provider provider) throws NoSuchAlgorithmException {
		// A null provider asks the default provider list; otherwise the given provider is used.
		return provider == null ? KeyAgreement.getInstance(str) : KeyAgreement.getInstance(str, provider);
	}

	@Override
	public CharSequence getSummary(Preference preference) {
		ListPreference listPreference = (ListPreference) preference;
		int index = listPreference.k(listPreference.x0);
		CharSequence[] entries;
		// A negative index or a null entries array gives a null entry.
		CharSequence entry = (index < 0 || (entries = listPreference.v0) == null) ? null : entries[index];
		// A non-empty entry is looked up again and returned; an empty or null one falls back to a
		// fixed string resource.
		if (!TextUtils.isEmpty(entry)) {
			int currentIndex = listPreference.k(listPreference.x0);
			CharSequence[] currentEntries;
			return (currentIndex < 0 || (currentEntries = listPreference.v0) == null) ? null : currentEntries[currentIndex];
		}
		return listPreference.G.getString(2131689567);
	}

	@Override
	public void logInstallResult(int result, Object data) {
		String str;
		// Code 9 and anything outside 1 to 11 log an empty string.
		switch (result) {
			case 1:
				str = "RESULT_INSTALL_SUCCESS";
				break;
			case 2:
				str = "RESULT_ALREADY_INSTALLED";
				break;
			case 3:
				str = "RESULT_UNSUPPORTED_ART_VERSION";
				break;
			case 4:
				str = "RESULT_NOT_WRITABLE";
				break;
			case 5:
				str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
				break;
			case 6:
				str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
				break;
			case 7:
				str = "RESULT_IO_EXCEPTION";
				break;
			case 8:
				str = "RESULT_PARSE_EXCEPTION";
				break;
			case 9:
			default:
				str = "";
				break;
			case 10:
				str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
				break;
			case 11:
				str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
				break;
		}
		// Codes 6, 7 and 8 log as errors with data cast to Throwable, so data must be a Throwable
		// or null for them; all other codes log at debug level.
		if (result == 6 || result == 7 || result == 8) {
			Log.e("ProfileInstaller", str, (Throwable) data);
		} else {
			Log.d("ProfileInstaller", str);
		}
	}

	// Rethrows checked exceptions from apply without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original exception is thrown as is, without
		// wrapping.
		throw (T) thrown;
	}
}
