/*
 * Sends quiz and lesson content reports through ReportManager, and fetches the report reasons for
 * a language as domain ReportContentReason objects. Both report methods first resolve the user's
 * SSO subject with getUserSsoId and only then build and send a Report through flatMapCompletable.
 * An empty subject is turned into null, so a report from a signed-out user, or one whose token
 * lookup fails, carries no user id. Every report uses the same fixed app id, and the content id is
 * the numeric quiz or lesson id converted to a string.
 */
package com.garrino.examen.data.entity.repository

import com.garrino.api.digiAuth.DigiAuth
import com.garrino.examen.domain.report.ReportContentReason
import com.garrino.examen.domain.report.repository.ReportRepository
import com.garrino.reportmanager.Report
import com.garrino.reportmanager.ReportContentType
import com.garrino.reportmanager.ReportManager
import io.reactivex.Completable
import io.reactivex.Single

class ReportDataRepository(
    private val reportManager: ReportManager
) : ReportRepository {

    /**
     * Keeps only the id and name of each reason, in the order ReportManager returns them.
     */
    override fun getReasonList(language: String): Single<List<ReportContentReason>> {
        return reportManager.getReasonList(language)
            .map {
                it.map { reason -> ReportContentReason(reason.id, reason.name) }
            }
    }

    override fun reportQuiz(
        reasonId: String,
        quizId: Int,
        quizName: String,
        questionNumber: Int,
        userComment: String?
    ): Completable {
        // Quiz reports include the question number; lesson reports below send null for it.
        return getUserSsoId()
            .flatMapCompletable { userSsoId ->
                reportManager.reportContent(
                    Report(
                        appKeycloakId = "bacs",
                        reasonId = reasonId,
                        contentType = ReportContentType.QUIZ,
                        contentId = quizId.toString(),
                        contentTitle = quizName,
                        userSsoId = userSsoId.ifBlank { null },
                        questionNumber = questionNumber,
                        userComment = userComment
                    )
                )
            }
    }

    override fun reportLesson(
        reasonId: String,
        lessonId: Int,
        lessonName: String,
        userComment: String?
    ): Completable {
        return getUserSsoId()
            .flatMapCompletable { userSsoId ->
                reportManager.reportContent(
                    Report(
                        appKeycloakId = "bacs",
                        reasonId = reasonId,
                        contentType = ReportContentType.LESSON,
                        contentId = lessonId.toString(),
                        contentTitle = lessonName,
                        userSsoId = userSsoId.ifBlank { null },
                        questionNumber = null,
                        userComment = userComment
                    )
                )
            }
    }

    /**
     * Emits the token's subject claim when connected, otherwise an empty string; a failed token
     * fetch also becomes an empty string, so the report is still sent anonymously.
     */
    private fun getUserSsoId(): Single<String> {
        return if (DigiAuth.isConnected()) {
            DigiAuth.getToken().map { it.payload.subject }.onErrorReturn { "" }
        } else {
            Single.just("")
        }
    }

}
