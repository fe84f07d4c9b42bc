package ru.zenvino.data

/**
 * Описание номеров статусов:
 */

enum class StatusId(val value: Int) {
    unknown(-1),
    /**Буферизовано*/
    buffered(1),
    sending(2),
    /**Доставлено*/
    delivered(3),
    sent(4),
    /**Ошибка при доставке*/
    undelivered(5),
    /**Абонент в чёрном списке*/
    blacklist(6),
    /**Отправка приостановлена*/
    suspended(7),
    /**Информация о HLR запрошена, ожидается ответ*/
    hlrPending(8),
    hlrMismatch(9);

    companion object {
        /**
         * Returns the entry with a matching value, else default, which may be null. unknown comes
         * back only for -1.
         */
        fun fromInt(value: Int, default: StatusId?) = StatusId.values().find { it.value == value } ?: default
    }
}
