/*
 * Builds the same workbook in both the binary and the XML spreadsheet format, saves it to a
 * temporary file and reopens it through POIUtils. The tests then read sheets into row maps, choose
 * header columns, use mutators that skip rows or end the sheet, and read two-column sheets as
 * maps. They also convert cells to and from strings, create and copy cells, clean sheet names,
 * convert Excel dates and apply the built-in mutators.
 */
package ixdeLia.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static testutil.Maps.map;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class POIUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes strings, numbers as doubles and booleans into consecutive cells; a value of any other
	 * type leaves its cell missing.
	 */
	private static void row(Sheet sheet, int r, Object... values) {
		Row row = sheet.createRow(r);
		for (int i = 0; i < values.length; i++) {
			if (values[i] instanceof String) {
				row.createCell(i).setCellValue((String) values[i]);
			} else if (values[i] instanceof Number) {
				row.createCell(i).setCellValue(((Number) values[i]).doubleValue());
			} else if (values[i] instanceof Boolean) {
				row.createCell(i).setCellValue((Boolean) values[i]);
			}
		}
	}

	private Workbook written(Workbook wb, String name) throws Exception {
		Sheet data = wb.createSheet("data");
		// The repeated "Price" header tests how duplicate column names are chosen.
		row(data, 0, "Name", "Price", "Price", "Note");
		row(data, 1, " Ada ", 1, 2.5, "x");
		// Row 2 holds only an empty string and counts as a blank row.
		row(data, 2, "");
		row(data, 3, "Bob", 3, 4, "end");
		row(data, 4, "Cy", 5, 6, "");
		Sheet map = wb.createSheet("map");
		row(map, 0, "k1", "v1");
		row(map, 1, "k2", 2);
		row(map, 2, "k1", "v3");
		// The "end" key stops sheetToMap, so k4 is never read.
		row(map, 3, "end", "x");
		row(map, 4, "k4", "v4");
		Row cells = wb.createSheet("cells").createRow(0);
		cells.createCell(0).setCellValue("text");
		cells.createCell(1).setCellValue(1.5);
		cells.createCell(2).setCellValue(true);
		// Once evaluated, the formula B1*2 gives 3, and cell 4 holds a division-by-zero error.
		cells.createCell(3).setCellFormula("B1*2");
		cells.createCell(4).setCellErrorValue(FormulaError.DIV0.getCode());
		// Results are cached before saving, so the reopened file yields 3.0 for the formula cell.
		wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
		File f = tmp.newFile(name);
		try (OutputStream os = new FileOutputStream(f)) {
			wb.write(os);
		}
		// Reopening from the saved file makes format detection part of each test.
		return POIUtils.openWorkbook(f.getPath());
	}

	@Test
	public void readsSheetsOfBothFormats() throws Exception {
		for (Workbook wb : new Workbook[] { written(new HSSFWorkbook(), "a.xls"), written(new XSSFWorkbook(), "a.xlsx") }) {
			// Header row 0 with no column choice and no mutator; the final false keeps the blank
			// row, so there are 4 rows, while true gives 3.
			List<Map<String, Object>> all = POIUtils.readExcelSheet(wb, "data", 0, null, null, false);
			assertEquals(4, all.size());
			// The duplicate Price key keeps the later column's 2.5. Without a mutator, numbers
			// come back as strings and names keep their spaces.
			assertEquals(map("Name", " Ada ", "Price", "2.5", "Note", "x"), all.get(0));
			assertEquals(3, POIUtils.readExcelSheet(wb, 0, 0, null, null, true).size());
			// Price[0] picks the first of the duplicate Price columns. DEFAULT_MUTATOR trims text
			// and turns 1.0 into "1".
			List<Map<String, Object>> chosen = POIUtils.readExcelSheet(wb, "data", 0, new String[] { "Name", "Price[0]" },
					POIUtils.DEFAULT_MUTATOR, true);
			assertEquals(Arrays.asList(map("Name", "Ada", "Price[0]", "1"), map("Name", "Bob", "Price[0]", "3"), map("Name", "Cy", "Price[0]", "5")), chosen);
			// Asking for the ambiguous "Price" or for a header that does not exist throws
			// IllegalArgumentException.
			for (String[] bad : new String[][] { { "Price" }, { "Name", "Missing" } }) {
				try {
					POIUtils.readExcelSheet(wb, "data", 0, bad, null, false);
					fail();
				} catch (IllegalArgumentException expected) {
				}
			}
		}
	}

	@Test
	public void mutatorsCanSkipRowsAndEndTheSheet() throws Exception {
		Workbook wb = written(new XSSFWorkbook(), "m.xlsx");
		POIUtils.Mutator skipBob = new POIUtils.Mutator() {
			protected String mutateImpl(int column, int row, String name, String value) {
				setIgnoreRow("Bob".equals(value));
				return value;
			}
		};
		// Only Bob's row is dropped, leaving 3 of the 4 rows.
		assertEquals(3, POIUtils.readExcelSheet(wb, "data", 0, null, skipBob, false).size());
		POIUtils.Mutator stopAtEnd = new POIUtils.Mutator() {
			protected String mutateImpl(int column, int row, String name, String value) {
				setSheetEndFound("end".equals(value));
				return value;
			}
		};
		// The row containing "end" (Bob) ends the reading and is not returned, leaving Ada and the
		// blank row.
		assertEquals(2, POIUtils.readExcelSheet(wb, "data", 0, null, stopAtEnd, false).size());
	}

	@Test
	public void sheetToMapStopsAtEnd() throws Exception {
		Sheet sheet = written(new HSSFWorkbook(), "s.xls").getSheet("map");
		// By default keys come from column 0 and values from column 1, starting at row 0. The
		// repeated k1 keeps its later value v3, 2 reads as "2.0", and reading stops at the "end"
		// key.
		assertEquals(map("k1", "v3", "k2", "2.0"), POIUtils.sheetToMap(sheet));
		// Starting at row 1 skips the first k1; NONNUMERICS_MUTATOR turns 2.0 into "2".
		assertEquals(map("k2", "2", "k1", "v3"), POIUtils.sheetToMap(sheet, 1, 0, 1, true, POIUtils.NONNUMERICS_MUTATOR));
		try {
			// With the flag set, starting at row 0 throws because k1 appears twice; from row 1, k1
			// occurs only once.
			POIUtils.sheetToMap(sheet, 0, 0, 1, true);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void cellValuesAsStrings() throws Exception {
		Row row = written(new XSSFWorkbook(), "c.xlsx").getSheet("cells").getRow(0);
		String[] values = new String[5];
		for (int i = 0; i < 5; i++) {
			values[i] = POIUtils.getCellValueAsString(row, i);
		}
		// The formula cell gives its cached result "3.0", and the error cell gives "7", the DIV0
		// error code.
		assertEquals(Arrays.asList("text", "1.5", "true", "3.0", "7"), Arrays.asList(values));
		assertNull(POIUtils.getValueAsString(null));
		POIUtils.setValueAsString(row, (short) 0, "new");
		POIUtils.setValueAsString(row, (short) 1, "2.5");
		POIUtils.setValueAsString(row, (short) 2, "false");
		// A string written to the formula cell is ignored, and the cell still reads 3.0.
		POIUtils.setValueAsString(row, (short) 3, "ignored");
		assertEquals("new 2.5 false 3.0", POIUtils.getValueAsString(row.getCell(0)) + " " + POIUtils.getValueAsString(row.getCell(1)) + " "
				+ POIUtils.getValueAsString(row.getCell(2)) + " " + POIUtils.getValueAsString(row.getCell(3)));
	}

	@Test
	public void createsAndCopiesCells() throws Exception {
		Sheet sheet = new HSSFWorkbook().createSheet("x");
		int width = sheet.getColumnWidth(2);
		// The column is widened to fit the text.
		POIUtils.createStringCellAndAdjustWidth(sheet, 3, (short) 2, "a longer text value");
		assertEquals("a longer text value", POIUtils.getCellValueAsString(sheet.getRow(3), 2));
		assertTrue(sheet.getColumnWidth(2) > width);
		POIUtils.createStringCell(sheet, 3, (short) 0, "first");
		row(sheet, 0, "s", 2, true);
		Row target = sheet.createRow(1);
		target.createCell(3).setCellValue("gone");
		// copyRow clears target cells that the source lacks, so "gone" in cell 3 becomes null.
		POIUtils.copyRow(sheet.getRow(0), target);
		assertEquals("s 2.0 true null", POIUtils.getCellValueAsString(target, 0) + " " + POIUtils.getCellValueAsString(target, 1) + " "
				+ POIUtils.getCellValueAsString(target, 2) + " " + POIUtils.getCellValueAsString(target, 3));
		// copyCell copies the value between different rows and columns.
		POIUtils.copyCell(sheet.getRow(3).getCell(0), target.getCell(1));
		assertEquals("first", POIUtils.getValueAsString(target.getCell(1)));
	}

	@Test
	public void namesDatesAndMutators() throws Exception {
		// Each forbidden character becomes a space, and outer spaces are trimmed.
		assertEquals("a b c d e f g h i", POIUtils.toValidSheetName(" a\\b/c?d*e[f]g:h-i "));
		// null stays null, and a blank name becomes "empty".
		assertEquals("null empty", POIUtils.toValidSheetName(null) + " " + POIUtils.toValidSheetName(" "));
		// Names are cut to 31 characters.
		assertEquals(31, POIUtils.toValidSheetName("0123456789012345678901234567890123").length());
		// The fraction .75 is a time of day; the whole part 45000 gives 2023-03-15.
		assertEquals("2023-03-15", new SimpleDateFormat("yyyy-MM-dd").format(POIUtils.excelTimeToDate(45000.75)));
		assertEquals("1900-01-01", new SimpleDateFormat("yyyy-MM-dd").format(POIUtils.excelTimeToDate(2)));
		// DATE_MUTATOR formats numeric strings as dates using the default date format, and leaves
		// non-numeric text unchanged.
		assertEquals(DateFormat.getDateInstance().format(POIUtils.excelTimeToDate(45000)), POIUtils.DATE_MUTATOR.mutate(0, 0, "d", "45000"));
		assertEquals("text", POIUtils.DATE_MUTATOR.mutate(0, 0, "d", "text"));
		assertEquals("a b", POIUtils.TRIM_MUTATOR.mutate(0, 0, "t", " a b "));
		assertEquals("3 3.5 x", POIUtils.NONNUMERICS_MUTATOR.mutate(0, 0, "n", "3.0") + " " + POIUtils.NONNUMERICS_MUTATOR.mutate(0, 0, "n", "3.5")
				+ " " + POIUtils.NONNUMERICS_MUTATOR.mutate(0, 0, "n", "x"));
		// DEFAULT_MUTATOR trims first, then drops the trailing ".0".
		assertEquals("3", POIUtils.DEFAULT_MUTATOR.mutate(0, 0, "n", " 3.0 "));
	}
}
