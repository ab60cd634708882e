/*
 * Turns JSON commands from the web bridge into Braze SDK calls on the Braze instance or its
 * current user. Each method returns at once on a null context, then reads its fields from the
 * given JSONObject and lets JSONException from a missing field reach the caller. Every user setter
 * is skipped when Braze has no current user. The attribute and custom-event methods flush only
 * when the payload has needDataFlush set to true. The profile update always flushes, while
 * purchase logging requests a feed refresh instead.
 */
package braze.dispatch

import android.content.Context
import android.icu.util.Calendar
import com.braze.Braze
import com.braze.enums.Gender
import com.braze.enums.Month
import com.braze.enums.NotificationSubscriptionType
import com.braze.models.outgoing.BrazeProperties
import java.math.BigDecimal
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * JsBridge가 BaseWebView.brazeManager로 부르는 Braze 속성·이벤트 처리
 */
class BrazeAttributeHandler {

/**
 * Sets one boolean custom attribute. "key" must exist, because get throws otherwise; "value" is
 * optional, and anything but a JSON boolean is ignored without error.
 */
@Throws(JSONException::class)
fun setBooleanAttribute(
		context: Context?,
		attributes: JSONObject
) {
	if (context == null) return
	val key = attributes.get("key") as String?
	var value = if (attributes.has("value")) attributes.get("value") else null
	// When present, needDataFlush must be a JSON boolean, or the cast throws ClassCastException.
	val needDataFlush =
		if (attributes.has("needDataFlush")) attributes.get("needDataFlush") as Boolean
		else false
	val current = Braze.getInstance(context).currentUser
	if (key != null) {
		if (value is Boolean) {
			if (current != null) {
				current.setCustomAttribute(key, value)
			}
		}
	}
	if (needDataFlush == true) {
		Braze.getInstance(context).requestImmediateDataFlush()
	}
}

/**
 * Same flow as the boolean setter, but any Number is accepted: 3 and 2.5 are stored, while the
 * string "3" is skipped.
 */
@Throws(JSONException::class)
fun setNumberAttribute(
		context: Context?,
		attributes: JSONObject
) {
	if (context == null) return
	val key = attributes.get("key") as String?
	var value = if (attributes.has("value")) attributes.get("value") else null
	val needDataFlush =
		if (attributes.has("needDataFlush")) attributes.get("needDataFlush") as Boolean
		else false
	val current = Braze.getInstance(context).currentUser
	if (key != null) {
		if (value is Number) {
			if (current != null) {
				current.setCustomAttribute(key, value)
			}
		}
	}
	if (needDataFlush == true) {
		Braze.getInstance(context).requestImmediateDataFlush()
	}
}

/**
 * Adds strings to a custom attribute array with one call per element, so entries are appended to
 * the stored array. A lone string sets a plain attribute instead, and other value types change
 * nothing.
 */
@Throws(JSONException::class)
fun setArrayAttribute(
		context: Context?,
		attributes: JSONObject
) {
	if (context == null) return
	val key = attributes.get("key") as String?
	var value = if (attributes.has("value")) attributes.get("value") else null
	val needDataFlush =
		if (attributes.has("needDataFlush")) attributes.get("needDataFlush") as Boolean
		else false
	val current = Braze.getInstance(context).currentUser
	if (value is Array<*>) {
		val arr = value as Array<*>
		for (a in arr) {
			if (key != null) {
				if (a is String) {
					if (current != null) {
						current.addToCustomAttributeArray(key, a)
					}
				}
			}
		}
	} else if (value is JSONArray) {
		// getString reads each element as a string; for example, ["a","b"] leads to two
		// addToCustomAttributeArray calls.
		val values = arrayOfNulls<String>(value.length())
		for (y in 0 until values.size) {
			values[y] = value.getString(y)
		}
		for (a in values) {
			if (key != null) {
				if (a != null) {
					if (current != null) {
						current.addToCustomAttributeArray(key, a as String)
					}
				}
			}
		}
	} else {
		// a single string is stored as a plain attribute
		if (key != null) {
			if (value is String) {
				if (current != null) {
					current.setCustomUserAttribute(key, value)
				}
			}
		}
	}
	if (needDataFlush == true) {
		Braze.getInstance(context).requestImmediateDataFlush()
	}
}

/**
 * Logs a custom event named by "key". Properties are attached only when "value" is a JSON object;
 * otherwise the event is sent with null properties.
 */
@Throws(JSONException::class)
fun logCustomEvent2(
		context: Context?,
		attributes: JSONObject
) {
	if (context == null) return
	val key = attributes.get("key") as String?
	var value = if (attributes.has("value")) attributes.get("value") else null
	var props: BrazeProperties? = null
	if (value is JSONObject) {
		val json = value as JSONObject
		props = BrazeProperties(json)
	}
	val needDataFlush =
		if (attributes.has("needDataFlush")) attributes.get("needDataFlush") as Boolean
		else false
	Braze.getInstance(context).logCustomEvent(key, props)
	if (needDataFlush) {
		Braze.getInstance(context).requestImmediateDataFlush()
	}
}

/**
 * Applies only the profile fields present in the payload and leaves absent ones untouched.
 */
@Throws(ParseException::class, JSONException::class)
fun updateUserProfile(
		context: Context?,
		attributes: JSONObject
) {
	if (context == null) return
  // Enables a disabled SDK first, so currentUser is read from an enabled instance.
  if (Braze.isDisabled) {
		Braze.enableSdk(context)
  }
  val current = Braze.getInstance(context).currentUser
	if (attributes.has("firstName")) {
		val firstName = attributes.get("firstName")
		if (current != null) {
			current.setFirstName(firstName as String?)
		}
	}
	if (attributes.has("email")) {
		val email = attributes.get("email")
		if (current != null) {
			current.setEmail(email as String?)
		}
	}
	if (attributes.has("dateOfBirth")) {
		var dob = attributes.get("dateOfBirth") as String
		val fmt =  SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
		// dateOfBirth must match yyyy-MM-dd, or parse throws the ParseException that this method
		// declares.
		val date = fmt.parse(dob)
		var cal = Calendar.getInstance()
		cal.time = date
		val monthMap = mapOf(
				1 to Month.JANUARY,
				2 to Month.FEBRUARY,
				3 to Month.MARCH,
				4 to Month.APRIL,
				5 to Month.MAY,
				6 to Month.JUNE,
				7 to Month.JULY,
				8 to Month.AUGUST,
				9 to Month.SEPTEMBER,
				10 to Month.OCTOBER,
				11 to Month.NOVEMBER,
				12 to Month.DECEMBER
		)
		if (current != null) {
			// Calendar months start at zero, so adding 1 gives the map's keys 1 to 12. For
			// example, "1990-03-15" gives MONTH 2, key 3 and Month.MARCH, with day 15.
			current.setDateOfBirth(
					cal[Calendar.YEAR],
					monthMap[cal[Calendar.MONTH] + 1]!!,
					cal[Calendar.DAY_OF_MONTH]
			)
		}
	}
	if (attributes.has("language")) {
		val lang = attributes.get("language")
		if (current != null) {
			current.setLanguage(lang as String?)
		}
	}
	if (attributes.has("country")) {
		val country = attributes.get("country")
		if (current != null) {
			current.setCountry(country as String?)
		}
	}
	if (attributes.has("homeCity")) {
		val homeCity = attributes.get("homeCity")
		if (current != null) {
			current.setHomeCity(homeCity as String?)
		}
	}
	if (attributes.has("gender")) {
		val gender = attributes.get("gender")
		if (current != null) {
			// Only "m" and "f" map to male and female; any other value, including "M", becomes
			// UNKNOWN.
			current.setGender(
			if (gender == "m") Gender.MALE
			else if (gender == "f") Gender.FEMALE
			else Gender.UNKNOWN)
		}
	}
	if (attributes.has("phoneNumber")) {
		val phoneNum = attributes.get("phoneNumber")
		if (current != null) {
			current.setPhoneNumber(phoneNum as String?)
		}
	}
	if (attributes.has("emailSubscriptionState")) {
		val emailSubscriptionType = attributes.get("emailSubscriptionState")
		if (current != null) {
			// Only the exact string "opted_in" opts in; every other value unsubscribes.
			current.setEmailNotificationSubscriptionType(
			if (emailSubscriptionType == "opted_in")
				NotificationSubscriptionType.OPTED_IN
			else
				NotificationSubscriptionType.UNSUBSCRIBED)
		}
	}
	if (attributes.has("pushNotificationSubscriptionState")) {
		val pushSubscriptionType =
			attributes.get("pushNotificationSubscriptionState")
		if (current != null) {
			// Follows the same opted_in rule as the email state.
			current.setPushNotificationSubscriptionType(
			if (pushSubscriptionType == "opted_in")
				NotificationSubscriptionType.OPTED_IN
			else
				NotificationSubscriptionType.UNSUBSCRIBED)
		}
  }
  // Runs whether or not any field was present.
  Braze.getInstance(context).requestImmediateDataFlush()
}

/**
 * Logs a purchase from id, paymentAmount, currency, quantity and data. All are read with get, so
 * each must be present.
 */
@Throws(JSONException::class)
fun logPurchase2(
		context: Context?,
		attributes: JSONObject
) {
	if (context == null) return
	val productId = attributes.get("id") as String?
	val price = attributes.get("paymentAmount").toString()
	// paymentAmount passes through toString, so both 12.5 and "12.5" give BigDecimal 12.5. A
	// non-numeric string throws NumberFormatException.
	val priceVal = BigDecimal(price)
	val currencyCode = attributes.get("currency") as String?
	val quantity = attributes.get("quantity") as Int?
	val metadata = attributes.get("data") as JSONObject
	// data must be a JSON object, or the cast above throws, and its entries become the purchase
	// properties.
	val props = BrazeProperties(metadata)
	Braze.getInstance(context).logPurchase(
			productId ?: "order",
			currencyCode ?: "USD",
			priceVal,
			quantity ?: 1,
			props
	)
	Braze.getInstance(context).requestFeedRefresh()
}
}
