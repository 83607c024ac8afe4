/*
 * Keeps the user's consent choices in step with the current notice. getConsent fetches the notice,
 * merges the stored statuses into it, then saves and maps the result. The change methods return a
 * modified copy of the stored State without writing it. saveConsents turns pending answers into
 * refusals, posts them to the repository and only then stores them. Every method reads the state
 * from StateDao at the moment it runs.
 */
package com.fenmelio.appconsent.core.provider

import com.fenmelio.appconsent.core.dao.StateDao
import com.fenmelio.appconsent.core.model.Consent
import com.fenmelio.appconsent.core.model.ConsentStatus
import com.fenmelio.appconsent.core.model.Consentable
import com.fenmelio.appconsent.core.model.api.Location
import com.fenmelio.appconsent.core.model.api.proto.SaveRequest
import com.fenmelio.appconsent.core.model.mapper.ConsentMapper
import com.fenmelio.appconsent.core.model.reducer.State
import com.fenmelio.appconsent.core.repository.ConsentRepository
import com.fenmelio.appconsent.core.util.ContextCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import java.io.IOException

/**
 * The consent reducer: each change gives a new State (saved by the caller); saveConsents sends
 * the choices to the consent server and keeps them.
 */
class ConsentProvider(
    private val context: ContextCore,
    private val appKey: String,
    private val stateDao: StateDao,
    private val configurationProvider: ConfigurationProvider,
    private val repository: ConsentRepository,
    private val userProvider: UserProvider,
    private val consentMapper: ConsentMapper,
    private val xChangeProvider: XChangeProvider,
) {
    private val state: State
        get() = stateDao.state

    /** The notice with the choices already made; mandatory consentables are always allowed. */
    fun getConsent(force: Boolean): Flow<Consent> = configurationProvider.getHello(force).map { reply ->
        val consentables = state.consentables.associateBy { it.id }
        val vendors = state.vendors.associateBy { it.id }
        // Statuses carry over by id: a consentable the reply drops is lost, and one new to the
        // reply starts PENDING. For example, stored {1 ALLOWED} with reply [1, 2] gives 1 ALLOWED
        // and 2 PENDING.
        val merge = { c: Consentable ->
            val kept = consentables[c.id]
            c.copy(
                status = if (c.isMandatory()) ConsentStatus.ALLOWED else kept?.status ?: ConsentStatus.PENDING,
                legIntStatus = kept?.legIntStatus ?: ConsentStatus.PENDING,
            )
        }
        // copy keeps savedAt, needToUpdate, gvlVersion and cmpHash, so a refreshed notice alone
        // does not ask for new consent.
        val merged = state.copy(
            consentables = reply.consentables.map(merge),
            stacks = reply.stacks.map { it.copy(consentables = it.consentables.map(merge)) },
            vendors = reply.vendors.map { it.copy(status = vendors[it.id]?.status ?: ConsentStatus.PENDING) },
        )
        // This save runs in the collector's context, since flowOn in getHello moves only the
        // upstream fetch to IO.
        stateDao.save(merged)
        consentMapper.mapFrom(merged)
    }

    /**
     * True before the first successful save, when savedAt is 0, or after setNeedToUpdate(true).
     */
    fun needUserConsents(): Boolean = state.savedAt == 0L || state.needToUpdate

    fun setNeedToUpdate(needToUpdate: Boolean) {
        stateDao.save(state.copy(needToUpdate = needToUpdate))
    }

    fun clearConsents() {
        // An empty State has savedAt 0, so needUserConsents is true again.
        stateDao.save(State())
    }

    fun acceptAll(): Flow<State> = flow { emit(state.choose(ConsentStatus.ALLOWED)) }

    fun refuseAll(): Flow<State> = flow { emit(state.choose(ConsentStatus.DISALLOWED)) }

    /**
     * Mandatory consentables keep their status. Stacks are not touched, since
     * ConsentMapper.mapFrom reads stack members from the top-level list.
     */
    private fun State.choose(status: ConsentStatus) = copy(
        consentables = consentables.map { if (it.isMandatory()) it else it.copy(status = status, legIntStatus = status) },
        vendors = vendors.map { it.copy(status = status) },
    )

    fun setConsentableStatus(id: Int, status: ConsentStatus): Flow<State> = setStatuses(setOf(id), status)

    /**
     * Resolves the stack to the ids of its consentables; an unknown stack id gives an empty set
     * and an unchanged copy.
     */
    fun setStackStatus(id: Int, status: ConsentStatus): Flow<State> =
        setStatuses(state.stacks.filter { it.id == id }.flatMap { it.consentables }.map { it.id }.toSet(), status)

    private fun setStatuses(ids: Set<Int>, status: ConsentStatus) = flow {
        // Only status changes here, not legIntStatus, and mandatory consentables are skipped.
        emit(state.copy(consentables = state.consentables.map { if (it.id in ids && !it.isMandatory()) it.copy(status = status) else it }))
    }

    fun setVendorStatus(id: Int, status: ConsentStatus): Flow<State> = flow {
        emit(state.copy(vendors = state.vendors.map { if (it.id == id) it.copy(status = status) else it }))
    }

    /**
     * Sends the choices to the consent server, then keeps them with the notice's version and
     * hash. What the user left unanswered counts as refused.
     */
    fun saveConsents(): Flow<Boolean> = flow {
        // Without a kept notice, the choices are stored with gvlVersion 0 and an empty cmpHash.
        val reply = configurationProvider.helloReply
        // Only PENDING changes, becoming DISALLOWED; ALLOWED, MIXED and UNDEFINED pass through.
        val refused = { status: ConsentStatus -> if (status == ConsentStatus.PENDING) ConsentStatus.DISALLOWED else status }
        val saved = state.copy(
            consentables = state.consentables.map { it.copy(status = refused(it.status), legIntStatus = refused(it.legIntStatus)) },
            vendors = state.vendors.map { it.copy(status = refused(it.status)) },
            savedAt = System.currentTimeMillis(),
            needToUpdate = false,
            gvlVersion = reply?.vendorList?.gvlVersion ?: 0,
            cmpHash = reply?.cmpHash ?: "",
        )
        // The request carries the converted copy, so consentable and vendor statuses reach the
        // server without PENDING.
        val request = SaveRequest(appKey, userProvider.userId, consentMapper.mapToApi(saved), context.agent)
        // A server error throws before the local save, so a refused save leaves the stored state
        // unchanged.
        repository.save(request).error?.let { throw IOException(it.message) }
        // Emits the commit result.
        emit(stateDao.save(saved))
    }.flowOn(Dispatchers.IO)

    fun shareUserLocation(location: Any?) {
        // Anything but a Location, null included, is ignored.
        if (location is Location) xChangeProvider.addLocation(location)
    }
}
