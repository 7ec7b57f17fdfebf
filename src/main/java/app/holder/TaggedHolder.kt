/*
 * Acts as a single carrier object whose integer kind picks one of many unrelated roles: encoder
 * and audio future callbacks, location update registration, document tree browsing, window insets
 * merging, extractor loading, event and biometric serialization, and crop config validation. Each
 * constructor sets kind and fills the two untyped slots first and second with the objects that
 * role needs. Every method casts those slots back to the types its role expects, so a method must
 * only be called on a holder built for that role, or the casts throw ClassCastException. onSuccess
 * and onFailure branch on kind, with explicit cases for 0, 5 and 9, and send every other kind to a
 * surface-release branch.
 */
package app.holder

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.net.Uri
import android.os.Parcel
import android.provider.DocumentsContract
import android.util.Log
import android.view.Surface
import android.view.View
import android.widget.EditText
import androidx.camera.video.internal.encoder.VideoEncoderInfo
import androidx.collection.MutableObjectList
import androidx.collection.MutableScatterMap
import androidx.collection.ObjectList
import androidx.compose.runtime.MovableContent
import androidx.compose.runtime.MovableContentStateReference
import androidx.compose.runtime.collection.MultiValueMap
import androidx.viewpager.widget.ViewPager
import audio.AudioSource
import audio.AudioStream
import audio.AudioStreamException
import biometrics.BiometricEntry
import biometrics.DataEncoder
import biometrics.DataFormat
import callbacks.MultiCallback
import checks.Preconditions
import ciphers.CipherSetup
import com.google.android.gms.common.api.internal.h_2
import com.google.android.gms.common.api.internal.i_2
import com.google.android.gms.common.api.internal.l
import com.google.android.gms.location.LocationRequest
import com.ixrolor.app.identity.facematch.MultiCaseFunction
import app.callbacks.ListenableFuture
import convert.Converter
import core.ListenerRef
import core.Logger
import core.SurfaceResultImpl
import encoder.BufferProvider
import encoder.EncoderCallback
import encoder.EncoderImpl
import encoder.InputBuffer
import app.camera.encoder.Listener
import encoder.PendingBuffer
import encoding.FieldDescriptor
import events.EventMessage
import extensions.ExtensionLoader
import extractor.DiscardingTrackOutput
import extractor.Extractor
import extractor.TrackOutput
import features.Feature
import futures.Callback
import futures.Futures
import imaging.CropConfig
import insets.Consumer2
import insets.Insets
import insets.InsetsDispatcher
import location.CallbackRegistration
import location.LocationCallbackWrapper
import location.LocationClient
import location.LocationRequestParams
import location.LocationService
import location.ParcelUtil
import location.ResultCallback
import location.StatusCallback
import location.UpdateRequest
import mapping.RequestSpec
import mapping.ResolvedRequest
import media.SampleQueue
import media.TaskRunnable
import preview.SurfaceTextureCallback
import requests.Request2
import requests.RequestBuilder
import requests.RequestKey
import requests.RequestMapper
import settings.Settings
import strings.Texts
import tasks.TaskCompletion
import text.EditTextWatcher
import text.EditableFactory
import timing.TimeSource
import tlv.TlvWriter
import util.Schedulers
import util.Setup
import util.UrlInfo
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.lang.annotation.Annotation
import java.lang.reflect.Constructor
import java.nio.Buffer
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Objects
import java.util.Optional
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/** Multi-purpose holder; what [first] and [second] hold depends on [kind]. */
class TaggedHolder : Callback, RequestMapper, Listener, l, Consumer2 {
    /**
     * Fixed at construction; onSuccess and onFailure read it to pick a branch, and the
     * single-purpose constructors use 16, 22, 2, 12, 6, 17, 15, 10 and 25.
     */
    @JvmField
    val kind: Int

    /**
     * Untyped slot whose real type depends on kind; as a public mutable field it can also be set
     * from outside after construction.
     */
    @JvmField
    var first: Any? = null

    /**
     * Second untyped slot, cast by each method to the type its role expects alongside first.
     */
    @JvmField
    var second: Any? = null

    /**
     * Sets only kind and leaves both slots null, for roles whose slots are filled by direct field
     * assignment.
     */
    constructor(kind: Int, boolean: Boolean) {
        this.kind = kind
    }

    constructor(value: Any?, kind: Int) {
        this.kind = kind
        this.second = value
    }

    /**
     * Arguments are stored crosswise: the first parameter goes into second and the second
     * parameter into first, unlike the four-argument constructor below, which keeps their order.
     */
    constructor(first: Any?, second: Any?, kind: Int) {
        this.kind = kind
        this.second = first
        this.first = second
    }

    constructor(first: Any?, second: Any?, boolean: Boolean, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Kind 16 pairs the settings with a fresh EncoderSession(1) and calls Setup.ensure() only
     * after both slots are filled.
     */
    constructor(settings: Settings?) {
        this.kind = 16
        this.second = EncoderSession(1)
        this.first = settings
        Setup.ensure()
    }

    /**
     * Kind 22 mirrors the settings constructor, pairing the cipher with EncoderSession(3) and then
     * calling CipherSetup.ensure().
     */
    constructor(cipher: com.dorsalin.fluttersecurestorage.ciphers.e_2?) {
        this.kind = 22
        this.second = EncoderSession(3)
        this.first = cipher
        CipherSetup.ensure()
    }

    /**
     * Caches the encoder's data format in second, so writeEntries picks each entry's data tag from
     * this value rather than asking the encoder every time.
     */
    constructor(dataEncoder: DataEncoder) {
        this.kind = 2
        this.first = dataEncoder
        this.second = dataEncoder.dataFormat()
    }

    /**
     * Kind 12 holds a context and a document uri for canRead, isDirectory, getUri and
     * listChildren; listChildren builds every child holder through this constructor.
     */
    constructor(parent: TaggedHolder?, context: Context?, uri: Uri?) {
        this.kind = 12
        this.first = context
        this.second = uri
    }

    /**
     * Kind 6 starts with no annotation map; addAnnotation creates one on first use and
     * buildOptions treats a null map as empty.
     */
    constructor(name: String?) {
        this.kind = 6
        this.second = null
        this.first = name
    }

    /**
     * Kind 17 keeps the field in first and the watcher it registers in second, then makes the
     * field use one process-wide EditableFactory.
     */
    constructor(text: EditText) {
        this.kind = 17
        this.first = text
        val watcher = EditTextWatcher(text)
        this.second = watcher
        text.addTextChangedListener(watcher)
        // Double-checked creation: the unlocked check skips the lock once the factory exists, and
        // the check repeated under the lock stops two threads that both saw null from each
        // creating a factory.
        if (EditableFactory.instance == null) {
            synchronized(EditableFactory.lock) {
                if (EditableFactory.instance == null) {
                    val factory = EditableFactory()
                    try {
                        // Loads the layout watcher class by name without initializing it, through
                        // the factory's own class loader; any Throwable leaves watcherClass
                        // untouched while the factory is still installed.
                        EditableFactory.watcherClass = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher",
                            false,
                            EditableFactory::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                        // the watcher class is optional; the factory works without it
                    }
                    // Published whether or not the lookup succeeded, so the lookup is attempted at
                    // most once for the process.
                    EditableFactory.instance = factory
                }
            }
        }
        // Every field wrapped by this constructor gets the same shared factory instance.
        text.setEditableFactory(EditableFactory.instance)
    }

    /**
     * Snapshots the annotation map into an unmodifiable copy, so later addAnnotation calls do not
     * change a descriptor already built; a null first fails the String cast.
     */
    fun buildOptions(): FieldDescriptor {
        return FieldDescriptor(
            this.first as String,
            if (this.second == null) Collections.EMPTY_MAP else Collections.unmodifiableMap(
                HashMap(this.second as HashMap<*, *>)
            )
        )
    }

    /**
     * The Rect is scratch space that applyInsets overwrites on every call.
     */
    constructor(viewPager: ViewPager?) {
        this.kind = 15
        this.second = viewPager
        this.first = Rect()
    }

    /**
     * The flag starts false and is set once the extension class turns out to be absent; it also
     * serves as the lock in createExtractor.
     */
    constructor(loader: ExtensionLoader?) {
        this.kind = 10
        this.first = loader
        this.second = AtomicBoolean(false)
    }

    /**
     * Kind 25 gets a serialization buffer; every other kind passed here gets two values from
     * MultiValueMap.b(), which moveContent later casts to MutableScatterMap.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // kind 25 keeps a reusable output buffer and a data stream writing into it
            25 -> {
                // 512 is only the starting capacity; the stream grows as needed and serialize
                // resets it before each message, so the capacity it has grown to is kept.
                val stream = ByteArrayOutputStream(512)
                this.first = stream
                this.second = DataOutputStream(stream)
            }

            else -> {
                this.first = MultiValueMap.b()
                this.second = MultiValueMap.b()
            }
        }
    }

    fun buildConfig(): CropConfig {
        val hasMissing = "".isNotEmpty()
        if (!hasMissing) {
            // first must be an Optional of RectF and second a boxed Int rotation; the config is
            // built first but returned only if every check below passes.
            val optional = this.first as Optional<*>
            val rotation = this.second as Int
            val config = CropConfig(optional, rotation)
            if (optional.isPresent) {
                val rectF = optional.get() as RectF
                val left = rectF.left
                val right = rectF.right
                // Zero-width crops fail too: left 0.5 and right 0.5 throw, because the test is >=
                // rather than >.
                if (left >= right) {
                    throw IllegalArgumentException(
                        Texts.concat(
                            "Expected left < right and top < bottom, found: ",
                            rectF.toShortString(),
                            "."
                        )
                    )
                }
                val top = rectF.top
                val bottom = rectF.bottom
                // Same rule for height: top equal to bottom counts as an empty crop and is
                // rejected.
                if (top >= bottom) {
                    throw IllegalArgumentException(
                        Texts.concat(
                            "Expected left < right and top < bottom, found: ",
                            rectF.toShortString(),
                            "."
                        )
                    )
                }
                // Coordinates are normalized, so left 0.2 and right 1.2 fail here even though left
                // < right.
                if (left < 0.0f || right > 1.0f || top < 0.0f || bottom > 1.0f) {
                    throw IllegalArgumentException(
                        Texts.concat(
                            "Expected RectF values in [0,1], found: ",
                            rectF.toShortString(),
                            "."
                        )
                    )
                }
            }
            // Negative multiples pass, since -90 % 90 is 0, while 45 or 100 throw.
            if (rotation % 90 != 0) {
                throw IllegalArgumentException(
                    String.format(
                        "Expected rotation to be a multiple of 90°, found: %d.",
                        *arrayOf(Integer.valueOf(rotation))
                    )
                )
            }
            return config
        } else {
            throw IllegalStateException("Missing required properties:".plus(""))
        }
    }

    /**
     * Encodes as scheme bytes, a 0 terminator, value bytes, a 0 terminator, duration and id as
     * 8-byte big-endian longs, then the raw data; writeBytes keeps only the low byte of each char.
     * Scheme "ab", empty value and 3 data bytes give 2+1+0+1+8+8+3 = 23 bytes.
     */
    fun serialize(message: EventMessage): ByteArray {
        val byteArrayOutputStream = this.first as ByteArrayOutputStream
        val dataOutputStream = this.second as DataOutputStream
        // Reset drops the previous message, so each call returns only its own bytes while reusing
        // the grown buffer.
        byteArrayOutputStream.reset()
        try {
            dataOutputStream.writeBytes(message.scheme)
            dataOutputStream.writeByte(0)
            dataOutputStream.writeBytes(message.value)
            dataOutputStream.writeByte(0)
            dataOutputStream.writeLong(message.durationMs)
            dataOutputStream.writeLong(message.id)
            dataOutputStream.write(message.messageData)
            dataOutputStream.flush()
            // toByteArray returns a copy, so the next serialize call cannot change an array
            // already handed out.
            return byteArrayOutputStream.toByteArray()
        } catch (e: IOException) {
            // The target is in-memory, but DataOutputStream still declares IOException, so it is
            // rethrown unchecked.
            throw RuntimeException(e)
        }
    }

    fun canRead(): Boolean {
        // Delegates to UrlInfo with the kind-12 context and uri.
        return UrlInfo.canRead(this.first as Context, this.second as Uri?)
    }

    /**
     * Loading happens under the flag's lock. ClassNotFoundException sets the flag, so every later
     * call returns null without trying again. Other loading errors are rethrown and leave the flag
     * false, so the next call tries to load again. The constructor is looked up on each call and
     * not cached.
     */
    fun createExtractor(vararg args: Any?): Extractor? {
        val missingFlag = this.second as AtomicBoolean
        var constructor: Constructor<*>? = null
        synchronized(missingFlag) {
            // Re-reads the flag inside the lock so a thread that waited sees a miss recorded by
            // the thread before it.
            if (!(this.second as AtomicBoolean).get()) {
                try {
                    constructor = (this.first as ExtensionLoader).loadConstructor()
                } catch (e: ClassNotFoundException) {
                    (this.second as AtomicBoolean).set(true)
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            }
        }
        // Null means the extension is unavailable, either from this call's miss or one recorded
        // earlier.
        if (constructor == null) {
            return null
        }
        try {
            // args go straight to the loaded constructor; a wrong count or type, or a failure
            // inside the constructor, comes back as IllegalStateException.
            return constructor!!.newInstance(*args) as Extractor
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    fun getUri(): Uri {
        // Fails the cast with an exception if the holder was built with a null uri.
        return this.second as Uri
    }

    fun isDirectory(): Boolean {
        // A null answer, for example from a failed query or a missing column, compares unequal to
        // the literal, so it reads as not a directory.
        return "vnd.android.document/directory" == UrlInfo.queryForString(
            this.first as Context,
            this.second as Uri?,
            "mime_type"
        )
    }

    fun listChildren(): Array<TaggedHolder> {
        val context = this.first as Context
        val contentResolver: ContentResolver = context.contentResolver
        val treeUri = this.second as Uri
        // The child listing uri is derived from the tree uri plus its own document id, so this
        // lists the direct children of the document the holder points at.
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(
            treeUri,
            DocumentsContract.getDocumentId(treeUri)
        )
        val arrayList: MutableList<Uri?> = ArrayList()
        var query: Cursor? = null
        try {
            // Only the document id column is requested, since each child uri is rebuilt from the
            // id alone.
            query = contentResolver.query(
                childrenUri,
                arrayOf("document_id"),
                null,
                null,
                null
            )
            // If the resolver returns a null cursor, the !! throws inside the try, and the catch
            // below turns that into an empty result.
            while (query!!.moveToNext()) {
                arrayList.add(
                    DocumentsContract.buildDocumentUriUsingTree(
                        treeUri,
                        query.getString(0)
                    )
                )
            }
        } catch (e: Exception) {
            // Any failure, including one partway through the rows, is only logged, and the uris
            // gathered so far are still returned.
            Log.w("DocumentFile", "Failed query: $e")
        } finally {
            if (query != null) {
                try {
                    // RuntimeExceptions from this call on the cursor propagate out of
                    // listChildren, while checked exceptions are swallowed.
                    com.google.crypto.tink.shaded.protobuf.e_2.w(query)
                } catch (e: RuntimeException) {
                    throw e
                } catch (e: Exception) {
                    // closing failures other than runtime ones are ignored
                }
            }
        }
        val uris = arrayList.toTypedArray()
        // Each child is a new kind-12 holder sharing this holder's context; the parent argument
        // passed here is not stored.
        return Array(uris.size) { i -> TaggedHolder(this, context, uris[i]) }
    }

    /**
     * first and second are parallel arrays, with types[i] naming the queue at index i. For types
     * [1, 2], type 2 returns the queue at index 1. With duplicate types the first match wins.
     */
    fun getSampleStream(type: Int): TrackOutput {
        val types = this.first as IntArray
        for (i in types.indices) {
            if (type == types[i]) {
                return (this.second as Array<SampleQueue>)[i]
            }
        }
        // An unknown type is logged and given a discarding output, so the caller's writes are
        // dropped and no exception is thrown.
        androidx.media3.common.util.a_2.d("BaseMediaChunkOutput", "Unmatched track of type: $type")
        return DiscardingTrackOutput()
    }

    fun moveContent(reference: MovableContentStateReference) {
        val scatterMap = this.first as MutableScatterMap<Any, Any>
        // The result of second's b call for this reference is a single MovableContent, a
        // MutableObjectList of them, or null, in which case nothing happens.
        val removed = (this.second as MutableScatterMap<Any, Any>).b(
            reference
        )
        if (removed != null) {
            if (removed is MutableObjectList<*>) {
                val objectList = removed as ObjectList<*>
                val objArr = objectList.a
                val size = objectList.b
                // Visits list slots below its b count, reading each from the backing array a, and
                // passes each content with the same reference-wrapping function to MultiValueMap.d
                // on the first map.
                for (i in 0 until size) {
                    MultiValueMap.d(
                        scatterMap,
                        objArr[i] as MovableContent<*>,
                        MultiCaseFunction(reference, 7)
                    )
                }
            } else {
                MultiValueMap.d(
                    scatterMap,
                    removed as MovableContent<*>,
                    MultiCaseFunction(reference, 7)
                )
            }
        }
    }

    override fun uptimeUs(): Long {
        // Both clocks go through the same Converter, so uptime and realtime stay in the same
        // units; the converter must return a Long or the cast throws.
        return (this.first as Converter).convert((this.second as TimeSource).uptimeUs()) as Long
    }

    /**
     * Mirrors uptimeUs on the realtime reading.
     */
    override fun realtimeUs(): Long {
        return (this.first as Converter).convert((this.second as TimeSource).realtimeUs()) as Long
    }

    override fun accept(api: Any?, result: Any?) {
        val taskCompletion = result as TaskCompletion
        val client = api as LocationClient
        val listenerRef = this.first as ListenerRef
        val request = this.second as LocationRequest
        val listenerHolder = listenerRef.listenerHolder()
        // The registration key comes from the listener holder's c field and must be non-null,
        // otherwise requireNonNull throws before any state changes.
        val key = Objects.requireNonNull<h_2>(listenerHolder.c as h_2?)

        // the newer call is used when the service advertises the callback feature
        var hasCallbackFeature = false
        val features = client.availableFeatures()
        if (features != null) {
            var found: Feature? = null
            for (feature in features) {
                if ("location_updates_with_callback" == feature.name) {
                    found = feature
                    break
                }
            }
            // A version of at least 1 selects the registration path below; an absent feature list,
            // a missing feature or version 0 fall back to the update-request path.
            if (found != null && found.version() >= 1L) {
                hasCallbackFeature = true
            }
        }
        // Holding the client's listener map lock across lookup, insert and transaction keeps two
        // registrations for the same key from interleaving.
        synchronized(client.listeners) {
            var existing = client.listeners.get(key) as LocationCallbackWrapper?
            val wrapper: LocationCallbackWrapper
            // An existing wrapper is reused only on the fallback path. If its holder points at a
            // different listener holder, the old i_2's b and c are cleared and the holder is
            // re-pointed, so the wrapper delivers to the new listener.
            if (existing != null && !hasCallbackFeature) {
                val holder = existing.listenerRef
                synchronized(holder) {
                    val current = holder.value as i_2
                    if (current !== listenerHolder) {
                        current.b = null
                        current.c = null
                        holder.value = listenerHolder
                    }
                    wrapper = existing!!
                    // Cleared after reuse so that only the callback-feature path ever passes a
                    // previous wrapper on to the registration.
                    existing = null
                }
            } else {
                // On the callback-feature path a new wrapper always replaces any mapped one, and
                // the replaced wrapper stays in existing for the registration below.
                wrapper = LocationCallbackWrapper(listenerRef)
                client.listeners.put(key, wrapper)
            }

            if (hasCallbackFeature) {
                val service = client.service() as LocationService
                val identityHashCode = System.identityHashCode(key.a)
                // The tag joins key.b with the decimal identity hash of key.a, for example
                // "name@12345", in the same form on both paths.
                val tag = "${key.b}@$identityHashCode"
                // The registration carries both the previous wrapper, which may be null, and the
                // new one, so the service can swap one for the other.
                val registration = CallbackRegistration(2, existing, wrapper, null, tag)
                val statusCallback = StatusCallback(null, taskCompletion)
                val parcel: Parcel = service.obtainData()
                ParcelUtil.writeTyped(parcel, registration)
                ParcelUtil.writeTyped(parcel, request)
                parcel.writeStrongBinder(statusCallback)
                // The parcel holds the registration, the request and the status binder in that
                // order, sent with transaction code 88; the status callback completes
                // taskCompletion.
                service.transact(parcel, 88)
            } else {
                val service = client.service() as LocationService
                // The fallback path wraps the request with fixed flags and Long.MAX_VALUE and
                // reports through a ResultCallback tied to the same wrapper.
                val params = LocationRequestParams(request, null, false, false, false, false, Long.MAX_VALUE)
                val resultCallback = ResultCallback(taskCompletion, wrapper)
                val identityHashCode = System.identityHashCode(key.a)
                val tag = "${key.b}@$identityHashCode"
                val updateRequest = UpdateRequest(1, params, null, wrapper, null, resultCallback, tag)
                val parcel: Parcel = service.obtainData()
                ParcelUtil.writeTyped(parcel, updateRequest)
                // The fallback sends a single typed UpdateRequest with transaction code 59.
                service.transact(parcel, 59)
            }
        }
    }

    /**
     * Annotations are keyed by their type, so adding a second annotation of the same type replaces
     * the first.
     */
    fun addAnnotation(annotation: Annotation) {
        if (this.second == null) {
            this.second = HashMap<Any?, Any?>()
        }
        (this.second as HashMap<Any, Any>).put(annotation.annotationType(), annotation)
    }

    /**
     * Returns the given request unchanged when it is already a ResolvedRequest for this exact spec
     * (identity, not equality) with a target. Otherwise, including for null, it builds a new one
     * whose target comes from the builder keyed by the spec's current key.
     */
    override fun resolve(request: Request2?): Request2 {
        val spec = this.first as RequestSpec
        return if (request is ResolvedRequest && request.spec === spec && request.target != null) {
            request
        } else {
            val target = (this.second as RequestBuilder).withKey(spec.keyHolder.value as RequestKey)
            ResolvedRequest().also {
                it.spec = spec
                it.target = target
            }
        }
    }

    /**
     * Applies insets to the pager itself first and returns at once if they were consumed.
     * Otherwise each child receives the same applied insets, and every side keeps the minimum over
     * the pager's value and all child results. With pager top 40 and children reporting 0 and 40,
     * the returned top is 0.
     */
    override fun applyInsets(view: View, insets: Insets): Insets {
        val viewPager = this.second as ViewPager
        val applied = InsetsDispatcher.onApplyWindowInsets(view, insets)
        if (applied.impl.isConsumed()) {
            return applied
        }
        val rect = this.first as Rect
        rect.left = applied.left()
        rect.top = applied.top()
        rect.right = applied.right()
        rect.bottom = applied.bottom()
        var i = 0
        val childCount: Int = viewPager.childCount
        // With no children the loop returns the applied insets with unchanged values.
        while (true) {
            if (i >= childCount) {
                return applied.replaceInsets(rect.left, rect.top, rect.right, rect.bottom)
            }
            val childInsets = InsetsDispatcher.dispatchApplyWindowInsets(viewPager.getChildAt(i), applied)
            rect.left = Math.min(childInsets.left(), rect.left)
            rect.top = Math.min(childInsets.top(), rect.top)
            rect.right = Math.min(childInsets.right(), rect.right)
            rect.bottom = Math.min(childInsets.bottom(), rect.bottom)
            i++
        }
    }

    override fun onSuccess(obj: Any?) {
        // Dispatches on kind: 0 handles video encoder setup, 5 fills audio input buffers, 9 clears
        // a pending video buffer, and every other kind handles a surface release result.
        when (this.kind) {
            0 -> {
                Logger.debug("Recorder", "VideoEncoder is created. $obj")
                // A null result is only logged; nothing is assigned and no state transition runs.
                if (obj != null) {
                    // The encoder is taken only if the recorder's e0 is still this very session
                    // and its G is unset, so a late result from an older session fails these
                    // checks.
                    Preconditions.checkState(
                        null,
                        (this.second as EncoderSetup).recorder.e0 === this.first as EncoderSession
                    )
                    Preconditions.checkState(null, (this.second as EncoderSetup).recorder.G == null)
                    val recorder = (this.second as EncoderSetup).recorder
                    val session = this.first as EncoderSession
                    val videoEncoder = session.encoder as EncoderImpl
                    recorder.G = videoEncoder
                    recorder.k.n((videoEncoder.encoderInfo as VideoEncoderInfo).c())
                    val mediaFormat = recorder.G.mediaFormat
                    if (mediaFormat.containsKey("bitrate")) {
                        mediaFormat.getInteger("bitrate")
                    }
                    // The surface is passed on only when the session is READY; in any other state
                    // null is stored and passed to G instead.
                    val surface: Surface? = if ((session.state as EncoderState?) != EncoderState.READY) {
                        null
                    } else {
                        session.activeSurface as Surface?
                    }
                    recorder.C = surface
                    recorder.G(surface)
                    // The release future is wrapped so that cancelling the derived future does not
                    // cancel the session's own release; the callback runs on the recorder's d
                    // executor.
                    Futures.addCallback(
                        Futures.nonCancellationPropagating(session.releaseFuture as ListenableFuture),
                        MultiCallback(recorder, session, false, 28),
                        recorder.d
                    )
                    val configured = (this.second as EncoderSetup).recorder
                    var recordingToStart: ActiveRecording? = null
                    var recordingToFinalize: ActiveRecording? = null
                    var shouldPause = false
                    var finalizeError = 0
                    var startEncoders = false
                    // The decision is made under the recorder's i lock, but the chosen action runs
                    // after the lock is released. Only one of starting encoders, starting a
                    // recording, or finalizing with error 4 happens, checked in that order.
                    synchronized(configured.i) {
                        val ordinal = configured.l.ordinal
                        when (ordinal) {
                            0 -> configured.H(RecorderState.IDLING)

                            1, 2 -> {
                                // Ordinal 2 differs from 1 only in asking for a pause, and the
                                // same applies to 5 versus 4 below.
                                shouldPause = ordinal == 2
                                if (configured.o == null) {
                                    // With audio INACTIVE the pending recording is detached and
                                    // later finalized with error 4; otherwise a recording is
                                    // started from it.
                                    if (configured.b0 == AudioState.INACTIVE) {
                                        recordingToFinalize = configured.p
                                        configured.p = null
                                        configured.C()
                                        finalizeError = 4
                                    } else {
                                        recordingToStart = configured.u(configured.l)
                                    }
                                }
                            }

                            3, 7 -> throw AssertionError(
                                "Incorrectly invoke onConfigured() in state " + configured.l
                            )

                            4, 5 -> {
                                shouldPause = ordinal == 5
                                Preconditions.checkState(
                                    "Unexpectedly invoke onConfigured() when there's a non-persistent in-progress recording",
                                    configured.s()
                                )
                                startEncoders = true
                            }

                            6 -> throw AssertionError("Unexpectedly invoke onConfigured() in a STOPPING state when it's not waiting for a new surface.")

                            8 -> Logger.error(
                                "Recorder",
                                "onConfigured() was invoked when the Recorder had encountered error"
                            )

                            else -> {}
                        }
                    }
                    if (startEncoders) {
                        // Encoders are started before any pause, so a paused start still runs the
                        // start path first; the StatusEvent is sent only once, while i0 is set.
                        configured.N(configured.r, true)
                        configured.G.start()
                        if (configured.i0) {
                            val active = configured.r
                            val outputOptions = active.outputOptions
                            val stats = configured.n()
                            active.dispatchEvent(StatusEvent(outputOptions, stats), true)
                            configured.i0 = false
                        }
                        if (shouldPause) {
                            configured.G.pause()
                        }
                    } else if (recordingToStart != null) {
                        configured.L(recordingToStart, shouldPause)
                    } else if (recordingToFinalize != null) {
                        configured.l(recordingToFinalize, finalizeError)
                    }
                }
            }

            // Kind 5 fills one audio input buffer and then requests the next, which keeps reading
            // running while audio is being sent.
            5 -> {
                val inputBuffer = obj as InputBuffer
                val audioSource = this.second as AudioSource
                val sendingAudio = audioSource.isSendingAudio
                val silentStream = audioSource.silentStream
                var stream: AudioStream = silentStream
                val realStream = audioSource.audioStream
                // Data is written only while audio is being sent and this request came from the
                // current buffer provider; a buffer from a replaced provider is cancelled.
                if (sendingAudio && audioSource.bufferProvider === this.first as BufferProvider?) {
                    if (audioSource.retrying) {
                        Preconditions.checkState(null, audioSource.retryStartNs > 0L)
                        // While retrying, the silent stream supplies data, and the real stream is
                        // tried again only after retryIntervalNs has passed since the last
                        // attempt. With a 1 s interval starting at t=0, a read at 0.5 s uses
                        // silence and a read at 1.2 s retries.
                        if (System.nanoTime() - audioSource.retryStartNs >= audioSource.retryIntervalNs) {
                            Preconditions.checkState(null, audioSource.retrying)
                            try {
                                realStream.start()
                                Logger.debug("AudioSource", "Retry start AudioStream succeed")
                                silentStream.stop()
                                silentStream.started.set(false)
                                audioSource.retrying = false
                            } catch (e: AudioStreamException) {
                                Logger.warnWithCause("AudioSource", "Retry start AudioStream failed", e)
                                // A failed retry restarts the interval timer, so the next attempt
                                // waits another full interval.
                                audioSource.retryStartNs = System.nanoTime()
                            }
                        }
                    }
                    if (!audioSource.retrying) {
                        stream = realStream
                    }
                    // A buffer that was already submitted or cancelled must not be written, so it
                    // throws before the read.
                    if (inputBuffer.terminated.get()) {
                        throw IllegalStateException("The buffer is submitted or canceled.")
                    }
                    val byteBuffer = inputBuffer.buffer
                    val packetInfo = stream.read(byteBuffer)
                    val size = packetInfo.sizeInBytes
                    val timestampNs = packetInfo.timestampNs
                    if (size > 0) {
                        if (audioSource.muted) {
                            // When muted, the bytes just read are overwritten with zeros. The zero
                            // array is reallocated only when it is missing or smaller than size,
                            // and otherwise reused.
                            val zeroBytes = audioSource.zeroBytes
                            if (zeroBytes == null || zeroBytes.size < size) {
                                audioSource.zeroBytes = ByteArray(size)
                            }
                            // After writing the zeros, the limit is set to their end and the
                            // position moves back to where they started, which leaves the zeros
                            // readable.
                            val position = byteBuffer.position()
                            byteBuffer.put(audioSource.zeroBytes, 0, size)
                            (byteBuffer as Buffer).limit(byteBuffer.position()).position(position)
                        }
                        val executor = audioSource.callbackExecutor
                        // Amplitude is recomputed only when a callback executor exists and the
                        // timestamp has moved at least 200 nanosecond units since the last sample.
                        if (executor != null && timestampNs - audioSource.amplitudeTimestampNs >= 200L) {
                            audioSource.amplitudeTimestampNs = timestampNs
                            val callback = audioSource.callback
                            // Only format 2 is measured, reading samples as 16-bit values: a peak
                            // of -16384 gives about 0.5. The short view has its own position, so
                            // the byte buffer's position is left as it was.
                            if (audioSource.audioFormat == 2) {
                                val shortBuffer = byteBuffer.asShortBuffer()
                                var maxAmplitude = 0.0
                                while (shortBuffer.hasRemaining()) {
                                    maxAmplitude = Math.max(maxAmplitude, Math.abs(shortBuffer.get().toDouble()))
                                }
                                audioSource.amplitude = maxAmplitude / 32767.0
                                if (callback != null) {
                                    executor.execute(TaskRunnable(audioSource, callback, 12))
                                }
                            }
                        }
                        (byteBuffer as Buffer).limit(byteBuffer.position() + size)
                        // The nanosecond timestamp is truncated to microseconds, so 1,500,999 ns
                        // becomes 1,500 us.
                        inputBuffer.setPresentationTimeUs(TimeUnit.NANOSECONDS.toMicros(timestampNs))
                        inputBuffer.submit()
                    } else {
                        Logger.warn("AudioSource", "Unable to read data from AudioStream.")
                        // A read that produced no bytes cancels the buffer, but the next buffer is
                        // still requested below.
                        inputBuffer.cancel()
                    }
                    audioSource.requestBuffer()
                } else {
                    inputBuffer.cancel()
                }
            }

            // On success the pending buffer is simply dropped from the encoder's pending set.
            9 -> (this.second as EncoderCallback).encoder.pendingBuffers.remove(this.first as PendingBuffer)

            else -> {
                // Result code 3 means the surface was provided twice and fails the check; every
                // other code releases the texture and clears the owner's pending future.
                Preconditions.checkState(
                    "Unexpected result from SurfaceRequest. Surface was provided twice.",
                    (obj as SurfaceResultImpl).code != 3
                )
                Logger.debug("TextureViewImpl", "SurfaceTexture about to manually be destroyed")
                (this.first as SurfaceTexture).release()
                val textureView = (this.second as SurfaceTextureCallback).owner
                if (textureView.pendingFuture != null) {
                    textureView.pendingFuture = null
                }
            }
        }
    }

    override fun onFailure(th: Throwable) {
        when (this.kind) {
            // Encoder setup failure retries while retryCount is below maxRetries. With maxRetries
            // 3, failures one to three schedule a retry on the recorder's executor after the
            // a_2.y0 delay in milliseconds, and the fourth goes to error handling.
            0 -> {
                Logger.warnWithCause("Recorder", "VideoEncoder Setup error: $th", th)
                val setup = this.second as EncoderSetup
                var retryCount = setup.retryCount
                if (retryCount < setup.maxRetries) {
                    retryCount++
                    setup.retryCount = retryCount
                    val retry = androidx.media3.exoplayer.audio.w_2(this, 12)
                    val executor = setup.recorder.d
                    val delay = androidx.camera.video.a_2.y0
                    val unit = TimeUnit.MILLISECONDS
                    setup.retryFuture = Schedulers.scheduler().schedule(TaskRunnable(executor, retry, 4), delay, unit)
                } else {
                    val recorder = setup.recorder
                    var pending: ActiveRecording? = null
                    // The state transition runs under the recorder's i lock; a detached pending
                    // recording is finalized with code 7 only after the lock is released.
                    synchronized(recorder.i) {
                        when (recorder.l.ordinal) {
                            1, 2 -> {
                                pending = recorder.p
                                recorder.p = null
                                recorder.I(-1)
                                recorder.H(RecorderState.ERROR)
                            }

                            0 -> {
                                recorder.I(-1)
                                recorder.H(RecorderState.ERROR)
                            }

                            // These ordinals are treated as impossible during encoder setup and
                            // end in AssertionError.
                            3, 4, 5, 6, 7 -> throw AssertionError(
                                "Encountered encoder setup error while in unexpected state " + recorder.l + ": " + th
                            )

                            else -> {}
                        }
                    }
                    if (pending != null) {
                        recorder.l(pending, 7)
                    }
                }
            }

            5 -> {
                val audioSource = this.second as AudioSource
                // Failures from a provider that is no longer current are ignored entirely.
                if (audioSource.bufferProvider === this.first as BufferProvider?) {
                    Logger.debug(
                        "AudioSource",
                        "Unable to get input buffer, the BufferProvider could be transitioning to INACTIVE state."
                    )
                    // IllegalStateException is treated as a provider transition and only logged;
                    // any other error goes to the callback, and only if both the executor and the
                    // callback are set.
                    if (th !is IllegalStateException) {
                        val executor = audioSource.callbackExecutor
                        val callback = audioSource.callback
                        if (executor != null && callback != null) {
                            executor.execute(TaskRunnable(callback, th, 9))
                        }
                    }
                }
            }

            // The pending buffer is removed first, then the error is reported with type 1 for
            // codec exceptions and 0 for anything else.
            9 -> {
                val videoEncoder = (this.second as EncoderCallback).encoder
                videoEncoder.pendingBuffers.remove(this.first as PendingBuffer)
                if (th is MediaCodec.CodecException) {
                    videoEncoder.handleError(th.message, 1, th)
                } else {
                    videoEncoder.handleError(th.message, 0, th)
                }
            }

            else -> {
                // Any failure on the surface release path is rethrown with the original cause
                // attached.
                throw IllegalStateException(
                    "SurfaceReleaseFuture did not complete nicely.",
                    th
                )
            }
        }
    }

    /**
     * Writes a TLV tree: an outer 0x7F61 group, a one-byte count under 0x0002, then one 0x7F60
     * group per entry. Each entry group holds an 0x00A1 header and the encoded data. The endTag
     * calls close, in order, the header, the data tag, the entry group and finally the outer
     * group.
     */
    @Throws(IOException::class)
    fun writeEntries(list: List<*>, byteArrayOutputStream: ByteArrayOutputStream) {
        val writer = TlvWriter(byteArrayOutputStream)
        writer.writeTag(0x7F61)
        writer.writeTag(0x0002)
        val size = list.size
        // The count is written as a single byte, so only the low eight bits of the size are kept:
        // 300 entries would write 44.
        writer.writeValue(byteArrayOf(size.toByte()))
        var i = 0
        while (i < size) {
            val entry = list[i] as BiometricEntry
            writer.writeTag(0x7F60)
            writer.writeTag(0x00A1)
            val header = entry.data.headerFields()
            // The header fields are copied into a TreeMap, so their tags are written in ascending
            // numeric order regardless of the source map's order.
            val treeMap = TreeMap(header.fields)
            val iterator = treeMap.entries.iterator()
            while (iterator.hasNext()) {
                val mapEntry = iterator.next()
                writer.writeTag(mapEntry.key as Int)
                writer.writeValue(mapEntry.value as ByteArray)
            }
            writer.endTag()
            val data = entry.data
            // The data tag comes from the format cached at construction: ISO_39794 uses 0x7F2E,
            // and every other format uses 0x5F2E.
            val tag = when (this.second as DataFormat) {
                DataFormat.ISO_39794 -> 0x7F2E
                else -> 0x5F2E
            }
            writer.writeTag(tag)
            (this.first as DataEncoder).encode(data, writer)
            writer.endTag()
            writer.endTag()
            i++
        }
        writer.endTag()
    }

    companion object {
        @JvmStatic
        fun createDefault(): TaggedHolder {
            // A default holder is kind 16 with a fresh Settings, which also runs Setup.ensure()
            // through that constructor.
            return TaggedHolder(Settings())
        }
    }
}
