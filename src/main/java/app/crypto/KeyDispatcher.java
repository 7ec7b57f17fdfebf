/*
 * A single final class picks its behaviour from the integer kind set at construction, so one type
 * can serve many single-method interfaces. createPrimitive builds MAC and deterministic AEAD
 * primitives from keys. createKey, parseParameters, parseKey and serializeKey convert AES-SIV and
 * AES-CMAC parameters and keys to and from proto forms. apply maps cursors and lists, and invoke
 * forwards player and audio sink events. kind is the only state, so each kind value must be paired
 * with the interface method the caller really calls; a kind that a method does not list falls into
 * that method's default branch.
 */
package app.crypto;

import collect.Iterables;
import collect.Lists;

import player.FieldPresence;

import playback.PlayerListener;

import serialization.EncoderNotFoundException;
import serialization.KeyParser;
import serialization.KeySerializer;
import serialization.LegacyProtoKey;
import serialization.ModelManagerRef;
import serialization.OutputPrefixes;
import serialization.ParametersParser;
import serialization.ParametersSerializer;
import serialization.PrimitiveFactories;
import serialization.ProtoKeySerialization;
import serialization.ProtoParametersSerialization;
import serialization.SecurityProviders;

import android.database.Cursor;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;

import androidx.media3.common.util.C_2;
import androidx.media3.exoplayer.E_2;
import androidx.media3.exoplayer.audio.A_2;
import androidx.media3.exoplayer.audio.K_2;
import androidx.media3.exoplayer.audio.L_2;
import androidx.media3.exoplayer.l0_2;
import androidx.work.ListenableWorker;
import androidx.work.impl.model.WorkSpec;

import com.google.crypto.tink.shaded.protobuf.H_2;
import com.google.crypto.tink.shaded.protobuf.x;

import proto.AesCmacKeyFormatProto;
import proto.AesCmacKeyProto;
import proto.AesCmacParamsProto;
import proto.AesSivKeyFormatProto;
import proto.AesSivKeyProto;
import proto.CaptureSettings;
import proto.KeyMaterialType;
import proto.KeyTemplateProto;
import proto.KeyTemplateProtoBuilder;

import app.holder.PreviewBinder;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.List;

import app.keyio.CameraConfig;

import aessiv.AesSivKey;
import aessiv.AesSivParameters;
import aessiv.AesSivSupport;
import arch.Function;
import container.ContainerExtractor;
import core.GenericBuilder;
import core.Mapper;
import core.SizeParametersBuilder;
import daead.AesSivVariants;
import daead.PrefixedDeterministicAead;
import events.PlayerEvents;
import eventstore.StoreFunction;
import extractor.Extractor;
import extractor.ExtractorsFactory;
import futures.Completer;
import futures.Resolver;
import mac.AesCmacKey;
import mac.AesCmacParameters;
import mac.HmacKey;
import macimpl.AesCmacMac;
import macimpl.AesCmacVariants;
import macimpl.HmacMac;
import macimpl.IndexedCallbacks;
import macimpl.LegacyMac;
import macimpl.ProviderCmac;
import mapping.PriorityMapping;
import primitives.DeterministicAead;
import primitives.Mac;
import primitives.Parameters;
import subtle.AesSivPrimitive;
import subtle.StreamingMac;
import transport.TransportContext;
import transport.TransportContextBuilder;
import util.Bytes;
import video.RendererWakeup;

/**
 * Each interface method switches on kind or ignores it. A kind meant for one method still runs
 * another method's default branch if that method is called, usually failing on the first cast.
 */
public final class KeyDispatcher implements Mapper, ExtractorsFactory, StoreFunction, EncoderNotFoundException,
        KeySerializer, KeyParser, ParametersSerializer, ParametersParser, androidx.media3.common.util.l,
        Resolver, Function {
    // Selects which of the shared behaviours this instance provides.
    public final int kind;

    /**
     * Any int is accepted without a check, and the value is fixed for the life of the instance.
     */
    public KeyDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 5 builds AES-SIV and kind 6 a prefixed deterministic AEAD. Kinds 12 and 13 build
     * AES-CMAC, kinds 14 and 15 build HMAC, and every other kind builds a prefixed legacy MAC.
     * Each branch casts key to the type it expects, so a mismatched key type throws
     * ClassCastException before any security check runs.
     */
    @Override
    public Object createPrimitive(CameraConfig key) throws GeneralSecurityException {
        switch (kind) {
            case 5:
                {
                    AesSivKey sivKey = (AesSivKey) key;
                    // The parameters are validated before any key material is copied out of the
                    // key.
                    AesSivSupport.validate(sivKey.parameters);
                    Object fips = AesSivPrimitive.FIPS;
                    // The raw bytes are taken out of the Bytes wrapper and handed to the primitive
                    // together with the key's output prefix.
                    byte[] keyBytes = ((Bytes) sivKey.keyBytes.value).toByteArray();
                    Bytes outputPrefix = sivKey.outputPrefix;
                    return new AesSivPrimitive(keyBytes, outputPrefix);
                }
            case 6:
                {
                    ProtoKeySerialization serialization = ((LegacyProtoKey) key).serialization;
                    LegacyProtoKey.validate(serialization);
                    Integer idRequirement = serialization.idRequirement;
                    // The primitive is found in the shared registry by the serialization's type
                    // URL and then built from the serialized key value.
                    DeterministicAead primitive = (DeterministicAead) PrimitiveFactories.REGISTRY
                            .lookup(DeterministicAead.class, serialization.typeUrl).create(serialization.value);
                    CaptureSettings prefixType = serialization.outputPrefixType;
                    byte[] prefix;
                    // RAW gets the empty prefix, LEGACY and CRUNCHY share the legacy prefix built
                    // from the id, and TINK uses the tink prefix built from the same id. Any other
                    // constant throws, and its enum number is put in the message.
                    switch (prefixType) {
                        case RAW:
                            prefix = OutputPrefixes.EMPTY.toByteArray();
                            break;
                        case LEGACY:
                        case CRUNCHY:
                            prefix = OutputPrefixes.legacy(idRequirement).toByteArray();
                            break;
                        case TINK:
                            prefix = OutputPrefixes.tink(idRequirement).toByteArray();
                            break;
                        default:
                            {
                                String message = "unknown output prefix type " + prefixType.getNumber();
                                throw new GeneralSecurityException(message);
                            }
                    }
                    // The inner primitive is wrapped together with its prefix type and prefix
                    // bytes.
                    return new PrefixedDeterministicAead(primitive, prefixType, prefix);
                }
            case 12:
                {
                    AesCmacKey cmacKey = (AesCmacKey) key;
                    // Only 32-byte keys pass. A 16-byte AES-CMAC key throws here, before the FIPS
                    // check is reached.
                    if (cmacKey.parameters.keySizeBytes != 32) {
                        throw new GeneralSecurityException("AesCmacKey size wrong, must be 32 bytes");
                    }
                    if (!AesCmacMac.FIPS.isCompatible()) {
                        throw new GeneralSecurityException("Cannot use AES-CMAC in FIPS-mode.");
                    }
                    // When a preferred provider exists, a provider-backed CMAC is tried first. A
                    // GeneralSecurityException from that attempt is dropped, and control falls
                    // through to the built-in AesCmacMac, which is also used when there is no
                    // provider.
                    Provider provider = SecurityProviders.preferred();
                    if (provider != null) {
                        try {
                            return ProviderCmac.create(cmacKey, provider);
                        } catch (GeneralSecurityException e) {}
                    }
                    return new AesCmacMac(cmacKey);
                }
            case 13:
                {
                    AesCmacKey cmacKey = (AesCmacKey) key;
                    // The streaming variant applies the same 32-byte rule but has no FIPS check.
                    if (cmacKey.parameters.keySizeBytes != 32) {
                        throw new GeneralSecurityException("AesCmacKey size wrong, must be 32 bytes");
                    }
                    return new StreamingMac(cmacKey);
                }
            case 14:
                {
                    Object fips = HmacMac.FIPS;
                    HmacKey hmacKey = (HmacKey) key;
                    // The HmacMac is constructed before the FIPS check, so an error thrown by its
                    // constructor surfaces before the FIPS-mode error.
                    HmacMac mac = new HmacMac(hmacKey);
                    if (!HmacMac.FIPS.isCompatible()) {
                        throw new GeneralSecurityException("Can not use HMAC in FIPS-mode, as BoringCrypto module is not available.");
                    }
                    return mac;
                }
            case 15:
                {
                    HmacKey hmacKey = (HmacKey) key;
                    // No size or FIPS check is made in this branch.
                    return new StreamingMac(hmacKey);
                }
            default:
                {
                    // This mirrors kind 6 but looks up a Mac instead; its unknown-prefix message
                    // does not include the enum number.
                    ProtoKeySerialization serialization = ((LegacyProtoKey) key).serialization;
                    LegacyProtoKey.validate(serialization);
                    Integer idRequirement = serialization.idRequirement;
                    Mac primitive = (Mac) PrimitiveFactories.REGISTRY
                            .lookup(Mac.class, serialization.typeUrl).create(serialization.value);
                    CaptureSettings prefixType = serialization.outputPrefixType;
                    byte[] prefix;
                    switch (prefixType) {
                        case RAW:
                            {
                                prefix = OutputPrefixes.EMPTY.toByteArray();
                                break;
                            }
                        case LEGACY:
                        case CRUNCHY:
                            {
                                prefix = OutputPrefixes.legacy(idRequirement).toByteArray();
                                break;
                            }
                        case TINK:
                            {
                                prefix = OutputPrefixes.tink(idRequirement).toByteArray();
                                break;
                            }
                        default:
                            throw new GeneralSecurityException("unknown output prefix type");
                    }
                    return new LegacyMac(primitive, prefixType, prefix);
                }
        }
    }

    /**
     * Kinds 0, 2, 3 and 17 are handled here, and every other kind treats the input as a List for
     * WorkSpec.a.
     */
    @Override
    public Object apply(Object input) {
        switch (kind) {
            case 0:
                {
                    RecordSource source = (RecordSource) input;
                    // ensureReady is called before source.state.items is read, so the items are
                    // read only after that call returns.
                    source.ensureReady();
                    // Each item is transformed through IndexedCallbacks(20), and the results are
                    // collected with Lists.copyOf.
                    return Lists.copyOf(Iterables.transform(source.state.items, new IndexedCallbacks(20)));
                }
            case 2:
                {
                    Cursor cursor = (Cursor) input;
                    ArrayList list = new ArrayList<>();
                    // Rows are read from the cursor's current position until moveToNext returns
                    // false, so an empty cursor yields an empty list. Closing the cursor is left
                    // to the caller.
                    while (cursor.moveToNext()) {
                        TransportContextBuilder builder = TransportContext.builder();
                        String backendName = cursor.getString(1);
                        // Column 1 is required. One null backend name throws and discards every
                        // row already built.
                        if (backendName == null) {
                            throw new NullPointerException("Null backendName");
                        }
                        builder.backendName = backendName;
                        // The integer in column 2 is mapped to a priority through
                        // PriorityMapping.valueOf.
                        builder.priority = PriorityMapping.valueOf(cursor.getInt(2));
                        String extras = cursor.getString(3);
                        // Column 3 holds Base64 text decoded with flags 0, which is
                        // Base64.DEFAULT; a null column stays null instead of becoming an empty
                        // array.
                        builder.extras = extras == null ? null : Base64.decode(extras, 0);
                        list.add(builder.build());
                    }
                    return list;
                }
            case 3:
                // The result is true when the cursor has at least one row, and the cursor position
                // is not moved.
                return ((Cursor) input).getCount() > 0;
            case 17:
                return new PlayerEvents((C_2) input);
            default:
                return WorkSpec.a((List) input);
        }
    }

    /**
     * The result is the same for every kind: a new one-element array holding a new
     * ContainerExtractor on each call.
     */
    @Override
    public Extractor[] getComponents() {
        return new Extractor[]{new ContainerExtractor()};
    }

    /**
     * Kind 7 writes an AES-SIV template and every other kind writes an AES-CMAC one. The template
     * gets the type URL, the serialized key format as its value, and an output prefix type mapped
     * from the parameters' variant.
     */
    @Override
    public ProtoParametersSerialization createKey(Parameters parameters) throws GeneralSecurityException {
        switch (kind) {
            case 7:
                {
                    AesSivParameters sivParameters = (AesSivParameters) parameters;
                    KeyTemplateProtoBuilder templateBuilder = KeyTemplateProto.newBuilder();
                    templateBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.AesSivKey");
                    x formatBuilder = AesSivKeyFormatProto.newBuilder();
                    int keySize = sivParameters.keySizeBytes;
                    // Every direct write into a builder's N field in this class is preceded by a
                    // call to that builder's e(); new fields should keep that pairing.
                    formatBuilder.e();
                    AesSivKeyFormatProto.setKeySize((AesSivKeyFormatProto) formatBuilder.N, keySize);
                    // The format message is built, serialized with f(), and stored as the
                    // template's value bytes.
                    templateBuilder.setValue(((AesSivKeyFormatProto) formatBuilder.b()).f());
                    templateBuilder.setOutputPrefixType(AesSivVariants.toProto(sivParameters.variant));
                    return ProtoParametersSerialization.create((KeyTemplateProto) templateBuilder.b());
                }
            default:
                {
                    AesCmacParameters cmacParameters = (AesCmacParameters) parameters;
                    KeyTemplateProtoBuilder templateBuilder = KeyTemplateProto.newBuilder();
                    templateBuilder.setTypeUrl("type.googleapis.com/google.crypto.tink.AesCmacKey");
                    x formatBuilder = AesCmacKeyFormatProto.newBuilder();
                    // The tag size goes into a nested params message that is set on the format
                    // before the key size. For example, a 32-byte key with a 16-byte tag gives a
                    // format with keySize 32 and params.tagSize 16.
                    x paramsBuilder = AesCmacParamsProto.newBuilder();
                    int tagSize = cmacParameters.tagSizeBytes;
                    paramsBuilder.e();
                    AesCmacParamsProto.setTagSize((AesCmacParamsProto) paramsBuilder.N, tagSize);
                    AesCmacParamsProto params = (AesCmacParamsProto) paramsBuilder.b();
                    formatBuilder.e();
                    AesCmacKeyFormatProto.setParams((AesCmacKeyFormatProto) formatBuilder.N, params);
                    int keySize = cmacParameters.keySizeBytes;
                    formatBuilder.e();
                    AesCmacKeyFormatProto.setKeySize((AesCmacKeyFormatProto) formatBuilder.N, keySize);
                    templateBuilder.setValue(((AesCmacKeyFormatProto) formatBuilder.b()).f());
                    templateBuilder.setOutputPrefixType(AesCmacVariants.toProto(cmacParameters.variant));
                    return ProtoParametersSerialization.create((KeyTemplateProto) templateBuilder.b());
                }
        }
    }

    /**
     * There is no kind switch: every call parses an AES-SIV key. A wrong type URL throws
     * IllegalArgumentException rather than GeneralSecurityException.
     */
    @Override
    public CameraConfig parseKey(ModelManagerRef key) throws GeneralSecurityException {
        ProtoKeySerialization serialization = (ProtoKeySerialization) key;
        if (!serialization.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesSivKey")) {
            throw new IllegalArgumentException("Wrong type URL in call to AesSivParameters.parseParameters");
        }
        try {
            AesSivKeyProto keyProto = AesSivKeyProto.parseFrom(serialization.value,
                    com.google.crypto.tink.shaded.protobuf.p_2.a());
            // Only version 0 is accepted. This exception is not of type H_2, so it passes the
            // catch below with its own message.
            if (keyProto.getVersion() != 0) {
                throw new GeneralSecurityException("Only version 0 keys are accepted");
            }
            SizeParametersBuilder parametersBuilder = AesSivParameters.builder();
            // The key size comes from the length of the stored key value, so a 64-byte key value
            // gives keySizeBytes 64.
            parametersBuilder.setKeySizeBytes(keyProto.getKeyValue().size());
            parametersBuilder.variant = AesSivVariants.fromProto(serialization.outputPrefixType);
            AesSivParameters parameters = parametersBuilder.build();
            GenericBuilder keyBuilder = new GenericBuilder(19, false);
            // The builder's keyBytes and extra are cleared first, then set below from the parsed
            // proto and the serialization.
            keyBuilder.keyBytes = null;
            keyBuilder.extra = null;
            keyBuilder.parameters = parameters;
            byte[] keyBytes = keyProto.getKeyValue().j();
            // The proto's key bytes are copied with Bytes.copyFrom and wrapped before they are set
            // on the builder.
            keyBuilder.keyBytes = new PreviewBinder(Bytes.copyFrom(keyBytes), 3);
            // The serialization's idRequirement is carried into the built key through extra.
            keyBuilder.extra = serialization.idRequirement;
            return keyBuilder.buildKey();
        } catch (H_2 e) {
            throw new GeneralSecurityException("Parsing AesSivKey failed");
        }
    }

    /**
     * Kind 8 parses AES-SIV parameters and every other kind parses AES-CMAC ones. Both branches
     * check the template's type URL first and throw IllegalArgumentException that names the URL
     * they received.
     */
    @Override
    public Parameters parseParameters(ProtoParametersSerialization serialization) throws GeneralSecurityException {
        switch (kind) {
            case 8:
                {
                    KeyTemplateProto template = serialization.keyTemplate;
                    if (!template.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesSivKey")) {
                        throw new IllegalArgumentException("Wrong type URL in call to AesSivParameters.parseParameters: "
                                + template.getTypeUrl());
                    }
                    AesSivKeyFormatProto format;
                    try {
                        format = AesSivKeyFormatProto.parseFrom(template.getValue(),
                                com.google.crypto.tink.shaded.protobuf.p_2.a());
                        // The version check runs inside the try, but the catch takes only H_2, so
                        // this GeneralSecurityException leaves the method unchanged.
                        if (format.getVersion() != 0) {
                            throw new GeneralSecurityException("Only version 0 keys are accepted");
                        }
                    } catch (H_2 e) {
                        throw new GeneralSecurityException("Parsing AesSivParameters failed: ", e);
                    }
                    SizeParametersBuilder parametersBuilder = AesSivParameters.builder();
                    parametersBuilder.setKeySizeBytes(format.getKeySize());
                    parametersBuilder.variant = AesSivVariants.fromProto(template.getOutputPrefixType());
                    return parametersBuilder.build();
                }
            default:
                {
                    KeyTemplateProto template = serialization.keyTemplate;
                    if (!template.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesCmacKey")) {
                        throw new IllegalArgumentException("Wrong type URL in call to AesCmacProtoSerialization.parseParameters: "
                                + template.getTypeUrl());
                    }
                    AesCmacKeyFormatProto format;
                    try {
                        // The AES-CMAC branch has no version check. Key size and tag size are read
                        // as stored, and any range check is left to buildParameters.
                        format = AesCmacKeyFormatProto.parseFrom(template.getValue(),
                                com.google.crypto.tink.shaded.protobuf.p_2.a());
                    } catch (H_2 e) {
                        throw new GeneralSecurityException("Parsing AesCmacParameters failed: ", e);
                    }
                    GenericBuilder parametersBuilder = AesCmacParameters.builder();
                    parametersBuilder.setKeySizeBytes(format.getKeySize());
                    parametersBuilder.setTagSizeBytes(format.getParams().getTagSize());
                    // The output prefix type of the template, not of a key, sets the variant
                    // through extra.
                    parametersBuilder.extra = AesCmacVariants.fromProto(template.getOutputPrefixType());
                    return parametersBuilder.buildParameters();
                }
        }
    }

    /**
     * This ignores kind and hands the completer straight to ListenableWorker.z.
     */
    @Override
    public Object attachCompleter(Completer completer) {
        return ListenableWorker.z(completer);
    }

    /**
     * Kind 9 serializes an AES-SIV key, kind 11 returns a legacy key's stored serialization, and
     * every other kind serializes an AES-CMAC key. Every branch that builds a serialization marks
     * it SYMMETRIC and carries over the key's idRequirement.
     */
    @Override
    public ProtoKeySerialization serializeKey(CameraConfig key) throws GeneralSecurityException {
        switch (kind) {
            case 9:
                {
                    AesSivKey sivKey = (AesSivKey) key;
                    x keyBuilder = AesSivKeyProto.newBuilder();
                    byte[] keyBytes = ((Bytes) sivKey.keyBytes.value).toByteArray();
                    // The whole array is wrapped, from offset 0 through keyBytes.length.
                    com.google.crypto.tink.shaded.protobuf.i_2 keyValue = com.google.crypto.tink.shaded.protobuf.j.g(keyBytes, 0,
                            keyBytes.length);
                    keyBuilder.e();
                    AesSivKeyProto.setKeyValue((AesSivKeyProto) keyBuilder.N, keyValue);
                    return ProtoKeySerialization.create("type.googleapis.com/google.crypto.tink.AesSivKey",
                            ((AesSivKeyProto) keyBuilder.b()).f(), KeyMaterialType.SYMMETRIC,
                            AesSivVariants.toProto(sivKey.parameters.variant), sivKey.idRequirement);
                }
            case 11:
                {
                    ProtoKeySerialization serialization = ((LegacyProtoKey) key).serialization;
                    LegacyProtoKey.validate(serialization);
                    // After validation, the serialization object held by the key is returned as it
                    // is, with no new proto built.
                    return serialization;
                }
            default:
                {
                    AesCmacKey cmacKey = (AesCmacKey) key;
                    x keyBuilder = AesCmacKeyProto.newBuilder();
                    AesCmacParameters parameters = cmacKey.parameters;
                    // The tag size is nested in a params message that is set on the key proto
                    // before the key value, matching the layout createKey writes for AES-CMAC
                    // formats.
                    x paramsBuilder = AesCmacParamsProto.newBuilder();
                    int tagSize = parameters.tagSizeBytes;
                    paramsBuilder.e();
                    AesCmacParamsProto.setTagSize((AesCmacParamsProto) paramsBuilder.N, tagSize);
                    AesCmacParamsProto params = (AesCmacParamsProto) paramsBuilder.b();
                    keyBuilder.e();
                    AesCmacKeyProto.setParams((AesCmacKeyProto) keyBuilder.N, params);
                    byte[] keyBytes = ((Bytes) cmacKey.keyBytes.value).toByteArray();
                    com.google.crypto.tink.shaded.protobuf.i_2 keyValue = com.google.crypto.tink.shaded.protobuf.j.g(keyBytes, 0,
                            keyBytes.length);
                    keyBuilder.e();
                    AesCmacKeyProto.setKeyValue((AesCmacKeyProto) keyBuilder.N, keyValue);
                    return ProtoKeySerialization.create("type.googleapis.com/google.crypto.tink.AesCmacKey",
                            ((AesCmacKeyProto) keyBuilder.b()).f(), KeyMaterialType.SYMMETRIC,
                            AesCmacVariants.toProto(cmacKey.parameters.variant), cmacKey.idRequirement);
                }
        }
    }

    /**
     * Kinds 18 and 19 call PlayerListener methods. Kinds 20 to 23 act on audio sink callbacks, and
     * every other kind handles the wakeup path in the default branch.
     */
    @Override
    public void invoke(Object event) {
        switch (kind) {
            case 18:
                {
                    PlayerListener listener = (PlayerListener) event;
                    // Each call reports a new release-timeout error to the listener through
                    // onPlayerError.
                    FieldPresence timeout = new FieldPresence("Player release timed out.", 10);
                    listener.onPlayerError(new androidx.media3.exoplayer.l(2, timeout, 1003));
                    return;
                }
            case 19:
                ((PlayerListener) event).onRenderedFirstFrame();
                return;
            case 20:
                {
                    androidx.media3.exoplayer.audio.F_2 callback = (androidx.media3.exoplayer.audio.F_2) event;
                    K_2 sink = callback.b;
                    // Nothing happens unless the callback equals sink.j_2 and sink.n is set.
                    // Events from any other callback are ignored.
                    if (callback.equals(sink.j_2) && sink.n != null) {
                        androidx.media3.exoplayer.audio.H_2 configuration = sink.p;
                        int frameSize = configuration.d;
                        long durationUs;
                        // The frame count is the buffer size divided by the frame size; for
                        // example, 19200 bytes with a frame size of 4 gives 4800 frames, which
                        // H_2.T combines with the track's sample rate. A frame size of -1 skips
                        // the division and uses the fixed sentinel instead.
                        if (frameSize != -1) {
                            long frameCount = configuration.e.f / frameSize;
                            A_2 audioTrack = sink.t;
                            audioTrack.getClass();
                            durationUs = androidx.media3.common.util.H_2.T(audioTrack.a.getSampleRate(), frameCount);
                        } else {
                            durationUs = -9223372036854775807L;
                        }
                        // The elapsed time is measured on the elapsedRealtime clock, counted from
                        // the sink's W timestamp.
                        long elapsedMs = SystemClock.elapsedRealtime() - sink.W;
                        SinkListener listener = sink.n;
                        int bufferSize = sink.p.e.f;
                        long durationMs = androidx.media3.common.util.H_2.a0(durationUs);
                        androidx.media3.exoplayer.audio.q_2 eventDispatcher = ((androidx.media3.exoplayer.audio.M_2) listener.renderer).D1;
                        Handler handler = eventDispatcher.a;
                        // The event is posted to the dispatcher's handler, and when that handler
                        // is null nothing is sent.
                        if (handler != null) {
                            handler.post(new androidx.media3.exoplayer.audio.p_2(eventDispatcher, bufferSize, durationMs, elapsedMs));
                        }
                    }
                    return;
                }
            case 21:
                {
                    androidx.media3.exoplayer.audio.F_2 callback = (androidx.media3.exoplayer.audio.F_2) event;
                    callback.getClass();
                    // The shared static counter is decremented before the listener check, so it
                    // drops even when no listener is attached.
                    K_2.c0.getAndDecrement();
                    SinkListener listener = callback.b.n;
                    if (listener != null) {
                        int audioTrackId = callback.a.a;
                        L_2 releaseEvent = new L_2();
                        androidx.media3.exoplayer.audio.q_2 eventDispatcher = ((androidx.media3.exoplayer.audio.M_2) listener.renderer).D1;
                        Handler handler = eventDispatcher.a;
                        if (handler != null) {
                            // Like kind 20, a new release event is posted only when the
                            // dispatcher's handler is non-null.
                            handler.post(new androidx.media3.exoplayer.audio.p_2(eventDispatcher, releaseEvent, 3));
                        }
                    }
                    return;
                }
            case 22:
                {
                    androidx.media3.exoplayer.audio.F_2 callback = (androidx.media3.exoplayer.audio.F_2) event;
                    K_2 sink = callback.b;
                    if (callback.equals(sink.j_2)) {
                        SinkListener listener = sink.n;
                        // The renderer's wakeup is fired only for the matching callback, with a
                        // listener present, sink.O true and a non-null E0.
                        if (listener != null && sink.O) {
                            E_2 wakeup = ((androidx.media3.exoplayer.audio.M_2) listener.renderer).E0;
                            if (wakeup != null) {
                                wakeup.a();
                            }
                        }
                    }
                    return;
                }
            case 23:
                {
                    androidx.media3.exoplayer.audio.F_2 callback = (androidx.media3.exoplayer.audio.F_2) event;
                    K_2 sink = callback.b;
                    if (callback.equals(sink.j_2)) {
                        // The N flag is set only when the event comes from the callback that
                        // matches sink.j_2.
                        sink.N = true;
                    }
                    return;
                }
            default:
                {
                    SinkListener listener = ((androidx.media3.exoplayer.audio.E_2) event).a.n;
                    if (listener != null) {
                        androidx.media3.exoplayer.b_2 renderer = (androidx.media3.exoplayer.audio.M_2) listener.renderer;
                        l0_2 wakeupListener;
                        // The renderer's n0 listener is read while holding renderer.G, then used
                        // outside that lock.
                        synchronized (renderer.G) {
                            wakeupListener = renderer.n0;
                        }
                        if (wakeupListener != null) {
                            RendererWakeup wakeup = (RendererWakeup) wakeupListener;
                            // Under wakeup.lock, callback.getClass() throws NullPointerException
                            // if the callback is null.
                            synchronized (wakeup.lock) {
                                wakeup.callback.getClass();
                            }
                        }
                    }
                    return;
                }
        }
    }
}
