/*
 * Turns one function-typed object into many small adapters: the constructor stores a target object
 * in callback and a type code, and each invoke call casts callback and its argument to the types
 * that code expects, then runs that handler. Handlers fall into a few groups: completion handlers
 * that ignore the Throwable and release a job, mutex or camera request; queue and state setters;
 * predicates; serializer descriptor builders; and Room and work status bridges. A type code the
 * when block does not list, including any value above 28, runs the policy-reading branch. No state
 * is shared between calls except what the wrapped objects hold.
 */
package app.callbacks

import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.hardware.camera2.CaptureResult

import androidx.camera.camera2.impl.TorchControl
import androidx.camera.camera2.impl.UseCaseManager
import androidx.camera.camera2.pipe.CameraGraph
import androidx.camera.camera2.pipe.FrameMetadata
import androidx.camera.camera2.pipe.compat.ActiveCamera
import androidx.camera.camera2.pipe.compat.CameraRequest
import androidx.camera.camera2.pipe.compat.PruningCamera2DeviceManager
import androidx.camera.camera2.pipe.compat.RequestClose
import androidx.camera.camera2.pipe.compat.RequestCloseById
import androidx.camera.camera2.pipe.core.ProcessingQueue
import androidx.camera.camera2.pipe.core.PruningProcessingQueue
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.SnapshotIdSet
import androidx.compose.runtime.snapshots.SnapshotKt
import androidx.room.RoomConnectionManager
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.WorkQuery
import androidx.work.impl.WorkDatabase
import androidx.work.impl.utils.StatusRunnable

import com.llfbandit.record.record.model.AudioInterruption
import com.llfbandit.record.record.model.RecordState
import com.llfbandit.record.record.recorder.AudioRecorder
import com.ixrolor.app.identity.facematch.G4BinaryPolicyStoreCodec
import com.ixrolor.app.identity.facematch.G4StoredSignedPolicy
import com.ixrolor.app.launcher.LauncherAppsReader

import java.io.DataInputStream
import java.io.DataOutputStream
import java.lang.reflect.Method
import java.util.UUID

import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.StringCompanionObject

import kotlinx.coroutines.JobImpl
import kotlinx.coroutines.sync.MutexImpl
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.BuiltinSerializersKt
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptorsKt
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.TripleSerializer
import kotlinx.serialization.json.JsonElement

import actions.ThunkAction
import collections.ListCopy
import jobs.JobOwner
import json.JsonObjectBuilder
import locks.MutexOwner

/**
 * One callback class shared by many small handlers; [type] selects which handler runs
 * and [callback] holds the object that handler works on.
 */
class SwitchCallback(
    val callback: Any?,
    val type: Int
) : (Any?) -> Any? {

    /**
     * Stores the mutex with type 16, so invoking this callback runs the branch that calls c(null)
     * on that mutex.
     */
    constructor(mutex: MutexImpl, owner: MutexOwner?) : this(mutex, 16)

    /**
     * Each branch casts with as, so a callback or argument of the wrong type throws
     * ClassCastException; branches that only cause effects return Unit.
     */
    override fun invoke(arg: Any?): Any? {
        return when (type) {
            0 -> {
                // The Throwable argument is cast but not read; the branch only clears j on the
                // control.
                val control = callback as TorchControl
                val cause = arg as Throwable?
                control.j = null
                Unit
            }

            1 -> {
                val manager = callback as UseCaseManager
                val config = arg as CameraGraph.Config
                // Hands the graph config to b on the manager's a and returns whatever that
                // produces.
                return manager.a.b(config)
            }

            2 -> {
                val owner = callback as JobOwner
                val cause = arg as Throwable?
                val result = Unit
                // Completes the owner through g0 with Unit, whether or not a cause was passed.
                owner.g0(result)
                return result
            }

            3 -> {
                val request = callback as CameraRequest
                val cause = arg as Throwable?
                val job = (request as RequestCloseById).b
                val result = Unit
                job.g0(result)
                return result
            }

            4 -> {
                val manager = callback as PruningCamera2DeviceManager
                val cameraId = arg as ActiveCamera
                // Wraps the camera in a RequestClose and passes it to b on the manager's e.
                manager.e.b(RequestClose(cameraId))
                Unit
            }

            5 -> {
                val it = callback as CallbackFunction
                val snapshotIds = arg as SnapshotIdSet
                // The wrapped function builds the new snapshot first, outside the lock; only the
                // update of SnapshotKt.d is guarded.
                val newSnapshot = it(snapshotIds) as Snapshot
                // The lock on SnapshotKt.c makes the read of d, the call to j and the write back
                // one step, so two callbacks cannot each read the old d and lose one update.
                synchronized(SnapshotKt.c) {
                    SnapshotKt.d = SnapshotKt.d.j(newSnapshot.g())
                    Unit
                }
                return newSnapshot
            }

            6 -> {
                val queue = callback as ProcessingQueue<Any?>
                // Appends to the end of e, so values are queued in the order the callbacks fire;
                // null arguments are queued as well.
                queue.e.addLast(arg)
                Unit
            }

            7 -> {
                val queue = callback as PruningProcessingQueue<Any?>
                queue.f.addLast(arg)
                Unit
            }

            8 -> {
                val action = callback as ThunkAction
                return action.invoke()
            }

            9 -> {
                // Lets the first null through once, every later value passes.
                val ref = callback as Ref.BooleanRef
                // The first null returns false and sets the flag; every later call returns true,
                // nulls included, and a non-null first value returns true without setting the
                // flag.
                return if (ref.element == false && arg == null) {
                    ref.element = true
                    false
                } else {
                    true
                }
            }

            10 -> {
                val allowed = callback as Map<*, List<*>>
                val metadata = arg as FrameMetadata

                // Every key must match for the frame to pass; an empty map returns true. For
                // example, with {AF_STATE: [2, 4]} a frame reporting 4 passes and one reporting 3
                // returns false at once.
                for ((key, values) in allowed) {
                    val typedKey = key as CaptureResult.Key<*>
                    val expectedValues = values as List<Any>
                    if (!ListCopy.contains(expectedValues, metadata.O(typedKey))) {
                        return false
                    }
                }
                return true
            }

            11 -> {
                // Returns null when that group took no part in the match.
                val ref = (callback as MatchGroupCollection)[arg as Int]
                return ref
            }

            12 -> {
                val job = callback as JobImpl
                val cause = arg as Throwable?
                job.t0()
                Unit
            }

            13 -> {
                val record = callback as AudioRecorder
                val interruption = arg as AudioInterruption
                // Only PAUSE_RESUME is handled; any other interruption leaves the recorder
                // unchanged.
                if (interruption == AudioInterruption.PAUSE_RESUME) {
                    record.c?.let {
                        // Acts only when the recorder holds c, that holder's g is set and its d
                        // flag is true.
                        if (it.g != null && it.d.get()) {
                            it.c.set(true)
                            // getAndSet lets exactly one caller that sees d true release e, even
                            // if another thread cleared d after the get above.
                            if (it.d.getAndSet(false)) {
                                it.e.release()
                            }

                            // Reports RECORD after the release, so listeners hear of the resume
                            // only once the pause flag is cleared.
                            it.b.a.a(RecordState.RECORD)
                        }
                    }
                }
                Unit
            }

            14 -> {
                val method = callback as Method
                val e = arg as Throwable
                val result = try {
                    // The Throwable is the receiver and no arguments are passed; any failure,
                    // including a wrong result type, ends in null.
                    Result.success(method.invoke(e) as Throwable?)
                } catch (error: Throwable) {
                    Result.failure<Throwable?>(error)
                }
                return result.getOrNull()
            }

            15 -> {
                // Returns whatever LauncherAppsReader.toDisplacedIcon makes for this package
                // manager and resolve entry.
                return LauncherAppsReader.toDisplacedIcon(
                    callback as PackageManager,
                    arg as ResolveInfo
                )
            }

            16 -> {
                val mutex = callback as MutexImpl
                val cause = arg as Throwable?
                mutex.c(null)
                Unit
            }

            17 -> {
                val serializer = callback as PolymorphicSerializer<*>
                val classSerialDescriptor = arg as ClassSerialDescriptorBuilder
                BuiltinSerializersKt.d(StringCompanionObject.a)
                // Adds two elements in order, "type" as a string and then "value" as a contextual
                // element whose name embeds serializer.a.d().
                ClassSerialDescriptorBuilder.b(classSerialDescriptor, "type", StringSerializer.b)
                ClassSerialDescriptorBuilder.b(
                    classSerialDescriptor,
                    "value",
                    SerialDescriptorsKt.e(
                        "kotlinx.serialization.Polymorphic<" + serializer.a.d() + ">",
                        SerialKind.CONTEXTUAL
                    )
                )
                val annotations = serializer.b
                // Copies the serializer's b into the builder's b after the elements are added.
                classSerialDescriptor.b = annotations
                Unit
            }

            18 -> {
                val serializer = callback as ObjectSerializer<*>
                val classSerialDescriptor = arg as ClassSerialDescriptorBuilder
                val annotations = serializer.b
                // Sets only the builder's b; no elements are added for this serializer.
                classSerialDescriptor.b = annotations
                Unit
            }

            19 -> {
                val serializer = callback as SerialDescriptor
                val index = arg as Int
                // Builds "name: text" for one element, such as "id: kotlin.Int" when element 0 is
                // named id and its descriptor's a() gives kotlin.Int.
                val serialName =
                    serializer.g(index) + ": " + serializer.i(index).a()
                return serialName
            }

            20 -> {
                val serializer = callback as TripleSerializer<*, *, *>
                val classSerialDescriptor = arg as ClassSerialDescriptorBuilder
                // Adds first, second and third in that order, each with a() of the matching
                // component serializer.
                ClassSerialDescriptorBuilder.b(classSerialDescriptor, "first", serializer.a.a())
                ClassSerialDescriptorBuilder.b(classSerialDescriptor, "second", serializer.b.a())
                ClassSerialDescriptorBuilder.b(classSerialDescriptor, "third", serializer.c.a())
                Unit
            }

            21 -> {
                val manager = callback as RoomConnectionManager
                val db = arg as SupportSQLiteDatabase
                // Keeps the opened database in g on the manager.
                manager.g = db
                Unit
            }

            22 -> {
                val nested = callback as SwitchCallback
                val statement = arg as SQLiteStatement
                // Converts the statement with androidx.room.a_2 and passes the result on; the
                // nested callback's own type code decides what follows.
                nested(androidx.room.a_2(statement))
                Unit
            }

            23 -> {
                val query = callback as RoomSQLiteQuery
                val statement = arg as SQLiteStatement
                // Binds every stored argument according to its recorded type.
                for (index in 1..query.Z) {
                    // Indices run from 1 to Z inclusive, matching SQLite's one-based parameters; Z
                    // of 0 binds nothing, and a code outside 1 to 5 leaves that slot unbound.
                    when (query.Y[index]) {
                        1 -> statement.bindNull(index)
                        2 -> statement.bindLong(index, query.N[index])
                        3 -> statement.bindDouble(index, query.T[index])
                        // requireNotNull throws IllegalArgumentException if text or blob is
                        // recorded at an index with no stored value.
                        4 -> statement.bindText(index, requireNotNull(query.V[index]))
                        5 -> statement.bindBlob(index, requireNotNull(query.X[index]))
                    }
                }
                Unit
            }

            24 -> {
                // Looks up status for the work id through StatusRunnable.f against the given
                // database.
                return StatusRunnable.f(
                    callback as UUID,
                    arg as WorkDatabase
                )
            }

            25 -> {
                // Runs the work query through StatusRunnable.c against the given database.
                return StatusRunnable.c(
                    callback as WorkQuery,
                    arg as WorkDatabase
                )
            }

            26 -> {
                val jsonObjectBuilder = callback as JsonObjectBuilder
                val key = arg as JsonElement
                // Stores the element under the last entry in tags, so the key must be pushed
                // before the value arrives.
                jsonObjectBuilder.putElement(
                    ListCopy.last(jsonObjectBuilder.tags) as String,
                    key
                )
                Unit
            }

            27 -> {
                val ref = callback as Ref.ObjectRef<JsonElement?>
                val jsonElement = arg as JsonElement
                // Keeps only the latest element; each call overwrites the previous one.
                ref.element = jsonElement
                Unit
            }

            28 -> {
                val policy = callback as G4StoredSignedPolicy
                val output = arg as DataOutputStream
                // Returns whatever writePolicy gives after writing the policy to the stream.
                return G4BinaryPolicyStoreCodec.writePolicy(policy, output)
            }

            else -> {
                // Any unlisted type code reaches this branch, so a wrong code fails here with a
                // cast error or reads from the stream.
                val codec = callback as G4BinaryPolicyStoreCodec
                val input = arg as DataInputStream
                val result = G4BinaryPolicyStoreCodec.readPolicy(codec, input)
                return result
            }
        }
    }
}
