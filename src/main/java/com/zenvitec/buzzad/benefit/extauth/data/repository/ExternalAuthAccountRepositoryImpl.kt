/*
 * Gets the external-auth account from the datasource and maps the raw response into the domain
 * model inside the Single, so mapping happens per emission and errors propagate unmapped.
 */
package com.zenvitec.buzzad.benefit.extauth.data.repository

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountDatasource
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountResponse
import com.zenvitec.buzzad.benefit.extauth.domain.model.ExternalAuthAccount
import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthAccountRepository
import io.reactivex.Single

class ExternalAuthAccountRepositoryImpl(
    private val datasource: ExternalAuthAccountDatasource,
) : ExternalAuthAccountRepository {
    override fun getAccount(): Single<ExternalAuthAccount> {
        return transform(datasource.getAccount())
    }

    /**
     * Creates a new mapper for every response that flows through the Single.
     */
    fun transform(account: Single<GetAccountResponse>): Single<ExternalAuthAccount> {
        return account.map { GetAccountDataMapper().transform(it) }
    }
}
