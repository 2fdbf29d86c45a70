/*
 * Builds beans from short JSON literals and checks the rules the screens rely on. Update only
 * applies keys that are present and appends to lists, a bad value stops parsing part-way, and
 * "null" strings or JSON null turn into empty values. Other checks cover how contacts compare, the
 * persistence and undo of the driver-mode rows, round trips through Serializador, replacement in
 * SessionCache, and line wrapping.
 */
package br.com.belvenix.velotrack.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import br.com.belvenix.velotrack.app.Models.BluetoothResponse;
import br.com.belvenix.velotrack.app.Models.CompanyContacts;
import br.com.belvenix.velotrack.app.Models.DriverModeDataProvider;
import br.com.belvenix.velotrack.app.bean.Alerta;
import br.com.belvenix.velotrack.app.bean.Cerca;
import br.com.belvenix.velotrack.app.bean.Coordinate;
import br.com.belvenix.velotrack.app.bean.Veiculo;
import br.com.belvenix.velotrack.app.util.AppHelper;
import br.com.belvenix.velotrack.app.util.Serializador;
import br.com.belvenix.velotrack.app.util.SessionCache;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of the beans and helpers the screens rest on (org.json comes from android-all, so every
 * test runs under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class BeansTest {

    private static JSONObject json(String s) throws JSONException {
        // org.json accepts unquoted keys and single-quoted strings, which keeps the literals below
        // short.
        return new JSONObject(s);
    }

    // ---------------------------------------------------------------- Veiculo

    @Test
    public void veiculoUpdateAppliesOnlyPresentKeysAndAppendsSensorLists() throws Exception {
        Veiculo v = new Veiculo(json("{description:'Caminhão', odometer:'null', idtransaction:-42,"
                + " smc:[{value:'10', sensor_id:1}], smpt:[], digital:[{description:'Porta', value:'1'}]}"));
        // The text "null" is read as an empty value, and the negative id -42 comes back as 42.
        assertEquals("", v.getOdometer());
        assertEquals(42, v.getIdTransaction());
        assertTrue(v.hasSmc);

        // idtransaction set to JSON null keeps the old 42, description is absent so it is kept,
        // and digital adds an entry instead of replacing the list.
        v.update(json("{odometer:'1234', idtransaction:null, digital:[{description:'Porta', value:'0'}]}"));
        assertEquals("Caminhão", v.getDescription());
        assertEquals("1234", v.getOdometer());
        assertEquals(42, v.getIdTransaction());
        // smc absent: the flag drops, the entries stay; smpt's flag never drops.
        assertFalse(v.hasSmc);
        assertEquals(1, v.getSmc().size());
        assertTrue(v.hasSmpt);
        // The appended entry sits at index 1 with the new value "0", while the first entry still
        // reads "1".
        assertEquals(2, v.getDigital().size());
        assertEquals("Porta", v.getDigital().get(1).getDescription());
        assertEquals("0", v.getDigital().get(1).getValue());
    }

    @Test
    public void veiculoUpdateStopsAtFirstBadValueButNotOnBadCoordinates() throws Exception {
        // The non-numeric iddevice ends the parse at that key: description, read before it, is
        // kept, while iddevice and vehicle_code, read from it on, stay null.
        Veiculo v = new Veiculo(json("{description:'Moto', iddevice:'abc', vehicle_code:'ABC1234'}"));
        assertEquals("Moto", v.getDescription());
        assertNull(v.getIdDevice());
        assertNull(v.getVehicleCode());

        try {
            // A non-numeric latitude is not caught inside the bean, so the NumberFormatException
            // reaches the caller.
            new Veiculo(json("{latitude:'sem sinal'}"));
            fail("a non-numeric latitude escapes update");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void veiculoLocationPrefersInterestPointThenFenceThenAddress() throws Exception {
        // The text "null" and empty strings all count as absent, which leaves the location empty.
        Veiculo v = new Veiculo(json("{address:'null', interest_point:'', fence:''}"));
        assertEquals("", v.getLocation());
        v.update(json("{address:'Rua A, 10', fence:'Garagem'}"));
        // Fence wins over address when both are present.
        assertEquals("Garagem", v.getLocation());
        v.update(json("{interest_point:'Cliente X'}"));
        // Interest point wins over both, and the fence from the earlier update is still kept.
        assertEquals("Cliente X", v.getLocation());
    }

    @Test
    public void veiculoColorRedOnlyForFalseAndBlackFrom24OfflineHours() throws Exception {
        // Only the exact text "false" marks the vehicle as disconnected; with fewer than 24
        // offline hours, that gives the first color.
        Veiculo v = new Veiculo(json("{connected:'false', offline_hours:23}"));
        assertEquals(Color.parseColor("#D32F2F"), v.getColor());
        // From 24 offline hours the color becomes black, while connected is still "false" from
        // before.
        v.update(json("{offline_hours:24}"));
        assertEquals(Color.BLACK, v.getColor());
        // "FALSE" in upper case does not match "false", so the vehicle counts as connected and
        // gets the other color.
        v.update(json("{connected:'FALSE', offline_hours:0}"));
        assertEquals(Color.parseColor("#2E7D32"), v.getColor());
    }

    @Test
    public void veiculoCriaRotasKeepsOnlyTheLastRouteDecoded() throws Exception {
        // The first route holds an unusable polyline, but only the last route in the array is
        // decoded, so it does not matter.
        JSONArray routes = new JSONArray()
                .put(json("{overview_polyline:{points:'??'}}"))
                .put(new JSONObject().put("overview_polyline",
                        new JSONObject().put("points", "vuvnCdas{Gfz@erA")));
        Veiculo v = new Veiculo();
        v.route = new JSONObject().put("routes", routes).toString();
        v.criaRotas();

        List<LatLng> pontos = v.mPolylineList;
        // The last route's polyline decodes to exactly the two points asserted below.
        assertEquals(2, pontos.size());
        assertEquals(-23.55052, pontos.get(0).latitude, 1e-9);
        assertEquals(-46.63331, pontos.get(0).longitude, 1e-9);
        assertEquals(-23.56, pontos.get(1).latitude, 1e-9);
        assertEquals(-46.62, pontos.get(1).longitude, 1e-9);

        // A route that is not JSON leaves the decoded list as it was.
        v.route = "sem rota";
        // A route that is not JSON leaves the decoded list as it was.
        v.criaRotas();
        // assertSame proves the list object itself was not replaced.
        assertSame(pontos, v.mPolylineList);
    }

    // ---------------------------------------------------------------- Cerca with Ponto

    @Test
    public void cercaAppendsPointsAndKeepsWhatWasReadBeforeABadPoint() throws Exception {
        // The top-level latitude 9 is not stored, as the 0.0 below shows, while each entry of
        // points becomes one Ponto.
        Cerca c = new Cerca(json("{idfence:5, fence:'Pátio', latitude:9, longitude:9,"
                + " points:[{latitude:-23.5, longitude:-46.25}]}"));
        assertEquals(Long.valueOf(5), c.getIdfence());
        assertEquals(0.0, c.getLatitude(), 0);
        assertEquals(1, c.getPoints().size());

        // A bad point stops the update; what was read before it stays.
        c.update(json("{fence:'Doca', points:[{latitude:1, longitude:2}, {latitude:3}]}"));
        // fence is read before points, so the new name stays even though the update stops
        // part-way.
        assertEquals("Doca", c.getFence());
        // The first new point is appended, giving two; the second has no longitude, so Ponto
        // throws and the update stops there.
        assertEquals(2, c.getPoints().size());
    }

    // ---------------------------------------------------------------- Alerta

    private static JSONObject alertaJson() throws JSONException {
        // Fills every key Alerta reads, so that removing one key shows it is required.
        JSONObject j = new JSONObject().put("idalert", 77).put("iddevice", 3).put("idalerttype", 2);
        for (String k : new String[]{"alert", "alert_date", "alert_type", "priority", "vehicle_code",
                "vehicle_plate", "vehicle_description", "vehicle_driver", "deactivation_description",
                "deactivation_end_date", "deactivation_idalertmotive"}) {
            j.put(k, "x");
        }
        // Empty strings and the text "null" are the forms of "not set" that the rules below test.
        return j.put("read_date", "").put("address", "null").put("deactivation_alertmotive", "");
    }

    @Test
    public void alertaReadMutedAndAddressRules() throws Exception {
        Alerta a = new Alerta(alertaJson());
        assertEquals(77, a.getId());
        // An empty read date means unread, and an empty deactivation reason means not muted.
        assertFalse(a.isReaded());
        assertFalse(a.isMuted());
        // The text "null" as an address comes back as an empty string.
        assertEquals("", a.getAddress());

        Alerta b = new Alerta(alertaJson().put("read_date", "2026-12-12 07:30:00")
                .put("deactivation_alertmotive", "Manutenção"));
        assertTrue(b.isReaded());
        assertTrue(b.isMuted());
        // JSON null in these two fields counts as not set, just like an empty string.
        Alerta nulos = new Alerta(alertaJson().put("read_date", JSONObject.NULL)
                .put("deactivation_alertmotive", JSONObject.NULL));
        assertFalse(nulos.isReaded());
        assertFalse(nulos.isMuted());

        try {
            JSONObject semEndereco = alertaJson();
            semEndereco.remove("address");
            // Every key is read with a throwing getter, so removing only the address makes the
            // constructor throw.
            new Alerta(semEndereco);
            fail("every key is required");
        } catch (JSONException expected) {
        }
    }

    // ---------------------------------------------------------------- CompanyContacts

    @Test
    public void companyContactsAreEqualByPhoneAlsoWithoutOne() throws Exception {
        // Contacts compare by phone only, so the description does not count.
        CompanyContacts semTelefone = new CompanyContacts(json("{\"description\":\"Central\"}"));
        CompanyContacts central = new CompanyContacts(json("{\"phone\":\"1133334444\"}"));
        assertFalse(semTelefone.equals(central));
        // Two contacts that both lack a phone are equal.
        assertTrue(semTelefone.equals(new CompanyContacts(json("{}"))));
        // contains uses equals, so a separate contact with the same phone is found.
        assertTrue(Arrays.asList(semTelefone, central).contains(new CompanyContacts(json("{\"phone\":\"1133334444\"}"))));
    }

    // ---------------------------------------------------------------- Coordinate

    private static JSONObject coordinateJson() throws JSONException {
        JSONObject j = new JSONObject();
        for (String k : new String[]{"description", "connected", "start_date", "hour", "idtransaction",
                "online", "vehicle_code", "record_type", "point_interest", "odometer", "mark_vehicle",
                "color_vehicle", "renavam", "code", "chassi"}) {
            j.put(k, "x");
        }
        for (String k : new String[]{"is_connected", "valid", "has_battery", "has_analog_ports",
                "has_digital_ports", "has_tpms", "has_fuel", "has_temperature", "sat"}) {
            j.put(k, true);
        }
        // driver, alert and address are JSON null, so their null handling can be compared.
        return j.put("speed", 50).put("latitude", -23.5).put("longitude", -46.6).put("iddevice", 7)
                .put("grouped", 1).put("course", 90)
                .put("driver", JSONObject.NULL).put("alert", JSONObject.NULL).put("address", JSONObject.NULL);
    }

    @Test
    public void coordinateMapsNullDriverAndAlertButKeepsNullAddress() throws Exception {
        Coordinate c = new Coordinate(coordinateJson());
        // JSON null for driver and alert becomes an empty string.
        assertEquals("", c.driver);
        assertEquals("", c.alert);
        // address is not mapped, so JSON null comes back as the text "null".
        assertEquals("null", c.address);
        assertEquals(Integer.valueOf(90), c.course);
    }

    @Test
    public void coordinateFirstMissingKeyLeavesTheRestNull() throws Exception {
        JSONObject j = coordinateJson();
        // has_tpms is read after has_digital_ports and before has_fuel and course.
        j.remove("has_tpms");
        Coordinate c = new Coordinate(j);
        // Fields read before the missing key keep their values, and every field from that key on
        // stays null, down to course.
        assertEquals(Boolean.TRUE, c.has_digital_ports);
        assertNull(c.has_tpms);
        assertNull(c.has_fuel);
        assertNull(c.course);
    }

    // ---------------------------------------------------------------- BluetoothResponse / DriverModeDataProvider

    @Test
    public void bluetoothResponseMissingKeysBecomeZeroAndToJsonRenames() throws Exception {
        BluetoothResponse r = new BluetoothResponse(json("{vel:'80', Acel:'3'}"));
        // Keys missing from the reading default to the text "0".
        assertEquals("80", r.speed);
        assertEquals("0", r.odometer);
        assertEquals("0", r.type);
        assertEquals("0", r.alert);

        JSONObject out = r.toJSON();
        // toJSON always writes 11 keys and renames some of them, such as vel to velocidade, while
        // Acel keeps its name.
        assertEquals(11, out.length());
        assertEquals("80", out.getString("velocidade"));
        assertEquals("3", out.getString("Acel"));
        assertFalse(out.has("vel"));
    }

    @Test
    public void driverModeRowsAreSeededSavedAndReloaded() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DriverModeDataProvider p = new DriverModeDataProvider(ctx);
        // A new provider starts with 11 rows, each showing "0".
        assertEquals(11, p.getCount());
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < p.getCount(); i++) {
            DriverModeDataProvider.DriverModeData d = (DriverModeDataProvider.DriverModeData) p.getItem(i);
            ids.add(d.getSubId());
            assertEquals("0", d.getText());
        }
        assertTrue(ids.containsAll(Arrays.asList("velocidade", "odometro", "satelites", "Acel")));

        int pos = ids.indexOf("velocidade");
        // Moving a row to position 10 puts it last among the 11.
        p.moveItem(pos, 10);
        // A reading fills each row by its subId, so the row for velocidade gets "72".
        p.setData(new BluetoothResponse(json("{vel:'72', sat:'9'}")));

        // A second provider built from the same context sees both the new order and the value, so
        // rows and data outlive a single instance.
        DriverModeDataProvider reloaded = new DriverModeDataProvider(ctx);
        assertEquals(11, reloaded.getCount());
        DriverModeDataProvider.DriverModeData last = (DriverModeDataProvider.DriverModeData) reloaded.getItem(10);
        assertEquals("velocidade", last.getSubId());
        assertEquals("72", last.getText());
    }

    @Test
    public void driverModeUndoRestoresPositionUnlessReordered() {
        DriverModeDataProvider p = new DriverModeDataProvider(RuntimeEnvironment.getApplication());
        Object removed = p.getItem(2);
        // Removing a row keeps it, with its position, for one undo.
        p.removeItem(2);
        // The undo returns the position it restored and puts back the same object.
        assertEquals(2, p.undoLastRemoval());
        assertSame(removed, p.getItem(2));
        // A second undo has nothing pending and returns -1.
        assertEquals(-1, p.undoLastRemoval());

        p.removeItem(2);
        // A reorder after a removal leaves the old position meaningless, so the undo appends the
        // row at the end, index 10 once the count is back to 11.
        p.moveItem(0, 1);
        assertEquals(10, p.undoLastRemoval());
        assertSame(removed, p.getItem(10));
    }

    // ---------------------------------------------------------------- Serializador

    @Test
    public void serializadorRoundTripDropsTransientRouteAndReturnsNullOnFailure() throws Exception {
        Serializador<Veiculo> s = new Serializador<>();
        Veiculo v = new Veiculo(json("{vehicle_code:'ABC1234', digital:[{description:'Porta', value:'1'}]}"));
        // A point is added so the round trip can show that the list does not survive it.
        v.mPolylineList.add(new LatLng(1, 2));

        // Nested beans such as DigitalAnalog come back with their values.
        Veiculo copia = s.deserializarObjeto(s.serializarObjeto(v));
        assertEquals("ABC1234", copia.getVehicleCode());
        assertEquals("1", copia.getDigital().get(0).getValue());
        // The decoded route list comes back null, since it is not part of the serialized form.
        assertNull(copia.mPolylineList);

        // Bytes that do not deserialize give null instead of an exception.
        assertNull(s.deserializarObjeto(new byte[]{1, 2, 3}));
        // Serializing a BluetoothResponse also gives null instead of throwing.
        assertNull(new Serializador<Object>().serializarObjeto(new BluetoothResponse()));
    }

    @Test
    public void serializadorListRoundTrip() throws Exception {
        Serializador<Alerta> s = new Serializador<>();
        // Lists go through their own methods and keep their size and entries.
        List<Alerta> lista = s.deserializarLista(s.serializarLista(Arrays.asList(new Alerta(alertaJson()))));
        assertEquals(1, lista.size());
        assertEquals(77, lista.get(0).getId());
    }

    // ---------------------------------------------------------------- SessionCache

    @Test
    public void sessionCacheReplacesByVehicleCodeAndClearKeepsPlaces() throws Exception {
        // The singleton is cleared so this test starts from an empty cache.
        SessionCache.instance = null;
        SessionCache cache = SessionCache.getInstance();
        assertSame(cache, SessionCache.getInstance());

        cache.putVeiculo(new Veiculo(json("{vehicle_code:'AAA1111', description:'velho'}")));
        cache.putVeiculo(new Veiculo(json("{vehicle_code:'BBB2222'}")));
        // A vehicle with a code already in the cache replaces the old entry.
        cache.putVeiculo(new Veiculo(json("{vehicle_code:'AAA1111', description:'novo'}")));
        assertEquals("novo", cache.getVeiculo("AAA1111").getDescription());
        assertEquals("BBB2222", cache.getVeiculo("BBB2222").getVehicleCode());
        // A code that was never stored gives null.
        assertNull(cache.getVeiculo("CCC3333"));

        cache.setPlaces(new ArrayList<>());
        // clear removes the vehicles but keeps the places list that was set.
        cache.clear();
        assertNull(cache.getVeiculo("AAA1111"));
        assertNotNull(cache.getPlaces());
        // Cleared again so no other test sees these vehicles.
        SessionCache.instance = null;
    }

    // ---------------------------------------------------------------- AppHelper.wrapText

    @Test
    public void wrapTextBreaksEveryNthSpaceAndFailsSoft() {
        // With n = 2, every second space becomes a line break: "a b c d e" turns into "a b\nc
        // d\ne".
        assertEquals("a b\nc d\ne", AppHelper.wrapText("a b c d e", 2));
        // A null text gives an empty string instead of an exception.
        assertEquals("", AppHelper.wrapText(null, 2));
        // With n = 0, "a b" comes back as "a", again without an exception.
        assertEquals("a", AppHelper.wrapText("a b", 0));
    }
}
