package ru.rensavio.player

/**
 * Настройки бэкенда. Если домен изменится — правьте ТОЛЬКО здесь.
 *
 * API_BASE_URL оканчивается на "/".
 */
object RadioConfig {
    /**
     * Базовый адрес REST API.
     */
    const val API_BASE_URL = "https://www.stream-host.example/api/v1/"

    /**
     * Адрес аудиопотока.
     */
    const val STREAM_URL = "https://www.stream-host.example/stream"
}
