/*
 * Copies an asset-manager DownloadInfo into a domain QuizDownloadInfo, keeping its id and progress
 * and mapping each download status to the status of the same name.
 */
package com.garrino.examen.data.mapper

import com.garrino.asset.manager.internal.model.DownloadInfo
import com.garrino.asset.manager.internal.model.DownloadStatus
import com.garrino.examen.domain.quiz.QuizDownloadInfo

fun quizDownloadInfoMapper(downloadInfo: DownloadInfo) =
    QuizDownloadInfo(
        downloadInfo.id,
        when (downloadInfo.status) {
            DownloadStatus.FAILED -> QuizDownloadInfo.Status.FAILED
            DownloadStatus.START -> QuizDownloadInfo.Status.START
            DownloadStatus.RUNNING -> QuizDownloadInfo.Status.RUNNING
            DownloadStatus.SUCCESS -> QuizDownloadInfo.Status.SUCCESS
        },
        downloadInfo.progress
    )
