/*
 * Converts TransactionLanguage to and from a JSON object with Moshi's streaming reader and writer.
 * fromJson matches each key against a fixed option table, reads the three fields through one
 * shared nullable String adapter and skips any other key. toJson writes all three keys in a fixed
 * order, including null values.
 */
package com.ri.rechargeportal.domain.notification.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TransactionLanguageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TransactionLanguage>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is Hindi, 1 is Bangali and 2
   * is English.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Hindi", "Bangali", "English")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "Hindi")

  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("TransactionLanguage").append(')') }

  public override fun fromJson(reader: JsonReader): TransactionLanguage {
    var Hindi: String? = null
    var Bangali: String? = null
    var English: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a key not in options, so extra keys are dropped; a missing key
      // leaves its field null.
      when (reader.selectName(options)) {
        0 -> Hindi = nullableStringAdapter.fromJson(reader)
        1 -> Bangali = nullableStringAdapter.fromJson(reader)
        2 -> English = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key appears twice, the last value read wins.
    return TransactionLanguage(
        Hindi = Hindi,
        Bangali = Bangali,
        English = English
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TransactionLanguage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Hindi")
    nullableStringAdapter.toJson(writer, value_.Hindi)
    writer.name("Bangali")
    nullableStringAdapter.toJson(writer, value_.Bangali)
    writer.name("English")
    nullableStringAdapter.toJson(writer, value_.English)
    writer.endObject()
  }
}
