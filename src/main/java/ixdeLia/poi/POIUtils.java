/*
 * Static helpers over Apache POI sheets that open a workbook file, read and write single cells as
 * text, copy rows and cells, and turn sheets into lists of maps or key-value maps. Cell reads go
 * through getValueAsString, which both readers use, so every value they return is a string.
 * Readers pass each value through a Mutator chain, which can rewrite it and also set flags that
 * make readExcelSheet skip a row or stop early. Mutator instances hold those flags as fields
 * between calls, including the shared static ones below.
 */
package ixdeLia.poi;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import ixdeLia.string.StringUtil;

/**
 * Holds only static members; the nested Mutator class and its shared instances are the only
 * stateful part.
 */
public class POIUtils {

  /**
   * Upper bound, inclusive, on the row index sheetToMap scans.
   */
  public static final int MAX_ROWS = 65536;

  public static Workbook openWorkbook(String filename) throws FileNotFoundException, IOException,
      InvalidFormatException {
    InputStream is = new BufferedInputStream(new FileInputStream(filename));
    try {
      // The workbook is fully loaded by create, so the stream can be closed, also if it throws.
      return WorkbookFactory.create(is);
    } finally {
      is.close();
    }
  }

  /**
   * Trims first, then cuts to 31 characters, then replaces each of the characters below and the
   * hyphen with a space; the replacements keep the length, so the result stays at most 31
   * characters. Example: " a/b-c " becomes "a b c".
   */
  public static String toValidSheetName(String name) {
    if (name == null)
      return "null";
    name = name.trim();
    if ("".equals(name))
      return "empty";
    if (name.length() > 31)
      name = name.substring(0, 31);
    name = name.replace("\\", " ");
    name = name.replace("/", " ");
    name = name.replace("?", " ");
    name = name.replace("*", " ");
    name = name.replace("[", " ");
    name = name.replace("]", " ");
    name = name.replace(":", " ");

    name = name.replace("-", " ");
    return name;
  }

  /**
   * A formula cell is read by its cached result type, so the last computed value is returned, not
   * the formula text; a null cell gives null.
   */
  public static String getValueAsString(Cell cell) {
    if (cell != null) {
      String value = "";
      if (cell.getCellType() == Cell.CELL_TYPE_FORMULA)
        value = getValueAsString(cell, cell.getCachedFormulaResultType());
      else
        value = getValueAsString(cell, cell.getCellType());

      return value;
    }
    return null;
  }

  /**
   * Numbers come back in Java double form, so 3 reads as "3.0"; NONNUMERICS_MUTATOR turns that
   * into "3". Types without their own case, such as blank, are read as strings.
   */
  private static String getValueAsString(Cell cell, int type) {
    if (cell == null)
      return null;
    String value;
    switch (type) {
    case Cell.CELL_TYPE_BOOLEAN:
      value = "" + cell.getBooleanCellValue();
      break;
    case Cell.CELL_TYPE_NUMERIC:
      value = "" + cell.getNumericCellValue();
      if (("NaN").equals(value)) {
        value = cell.getStringCellValue();
      }

      break;
    case Cell.CELL_TYPE_ERROR:
      value = "" + cell.getErrorCellValue();
      break;
    case Cell.CELL_TYPE_STRING:
    default:
      value = cell.getStringCellValue();
    }
    return value;
  }

  /**
   * Parses value by the type the existing cell already has: a numeric cell throws
   * NumberFormatException for non-numeric text, and a boolean cell becomes true only for "true" in
   * any case. Formula and error cells are left unchanged, and a missing cell is not created.
   */
  public static void setValueAsString(Row row, short col, String value) {
    Cell cell = row.getCell(col);
    if (cell == null)
      return;
    switch (cell.getCellType()) {
    case Cell.CELL_TYPE_NUMERIC:
      cell.setCellValue(Double.parseDouble(value));
      break;
    case Cell.CELL_TYPE_STRING:
    case Cell.CELL_TYPE_BLANK:
      cell.setCellValue(value);
      break;
    case Cell.CELL_TYPE_BOOLEAN:
      cell.setCellValue(Boolean.parseBoolean(value));
      break;
    case Cell.CELL_TYPE_FORMULA:
      break;
    case Cell.CELL_TYPE_ERROR:
      break;
    default:

    }
  }

  public static void createStringCellAndAdjustWidth(Sheet sheet, int rowNum, short col,
      String value) {
    if (sheet == null || value == null)
      return;
    POIUtils.createStringCell(sheet, rowNum, col, value);
    POIUtils.adjustColumnWidth(sheet, col, value);
  }

  /**
   * Reuses the row and cell if present, otherwise creates them, and forces the cell to string type
   * before writing.
   */
  public static void createStringCell(Sheet sheet, int rowNum, short col, String value) {
    if (value == null)
      return;
    Row row = sheet.getRow(rowNum);
    if (row == null)
      row = sheet.createRow(rowNum);
    Cell cell = row.getCell(col);
    if (cell == null)
      cell = row.createCell(col);
    cell.setCellType(Cell.CELL_TYPE_STRING);
    cell.setCellValue(value);
  }

  /**
   * The column index is cast to short, so indexes above 32767 wrap.
   */
  public static String getCellValueAsString(Row row, int col) {
    return getValueAsString(row.getCell((short) col));
  }

  /**
   * Widths are in 1/256 of a character. For "abc": (3 + 2) * 256 = 1280, then 1280 + 1281.1
   * truncates to 2561.
   */
  public static void adjustColumnWidth(Sheet sheet, int colNum, String value) {
    if (sheet == null || value == null)
      return;

    int width = sheet.getColumnWidth((short) colNum);
    int shouldWidth = (value.length() + 2) * 256;
    shouldWidth = (int) (shouldWidth + (shouldWidth + 1.1));

    if (shouldWidth > width) {
      // The width only grows, never shrinks, and stops at the largest width a column takes, 255
      // characters.
      sheet.setColumnWidth((short) colNum, Math.min(shouldWidth, 255 * 256));
    }
  }

  /**
   * Walks the source indexes up to getLastCellNum inclusive; a cell missing in the source is
   * removed from the target, and target cells beyond that range are left as they are.
   */
  public final static void copyRow(Row source, Row target) {
    if (source == null || target == null)
      return;
    for (short i = 0; i <= source.getLastCellNum(); i++) {
      Cell src = source.getCell(i);
      Cell trg = target.getCell(i);
      if (src == null) {
        // dont create empty cells
        if (trg != null)
          target.removeCell(trg);
      }
      else {
        if (trg == null)
          trg = target.createCell(i);
        copyCell(src, trg);
      }
    }
  }

  /**
   * The type is set before the value so the matching setter applies; the style object is taken
   * over as is, and a formula keeps its text, not its result.
   */
  public final static void copyCell(Cell source, Cell target) {
    if (source == null || target == null)
      return;
    Cell s = source;
    Cell t = target;
    t.setCellStyle(s.getCellStyle());
    t.setCellType(s.getCellType());
    switch (s.getCellType()) {
    case Cell.CELL_TYPE_NUMERIC:
      t.setCellValue(s.getNumericCellValue());
      break;
    case Cell.CELL_TYPE_STRING:
      t.setCellValue(s.getStringCellValue());
      break;
    case Cell.CELL_TYPE_FORMULA:
      t.setCellFormula(s.getCellFormula());
      break;
    case Cell.CELL_TYPE_ERROR:
      t.setCellErrorValue(s.getErrorCellValue());
      break;
    case Cell.CELL_TYPE_BOOLEAN:
      t.setCellValue(s.getBooleanCellValue());
      break;
    case Cell.CELL_TYPE_BLANK:
      break;
    default:
      throw new RuntimeException("Unkown CellType:" + s.getCellType());
    }
  }

  /**
   * Converts an excel day number to a date, counting from 01.01.1900.
   */
  public static Date excelTimeToDate(double val) {
    // Day 2 maps to 1 January 1900, day 3 to 2 January; any fraction of a day is dropped by the
    // int cast.
    Calendar gc = new GregorianCalendar(1900, Calendar.JANUARY, 1);
    gc.add(Calendar.DAY_OF_YEAR, ((int) val) - 2);
    return gc.getTime();
  }

  /*
   * Liest einen grossen Block in eine Liste von Maps ein. Dabei haben alle Maps
   * die Keys die in der Liste columns definiert werden.
   * 
   * @return Liste von Maps, in denen alle Spalten die den Namen aus den columns
   * haben drin sind.
   */
  public static List<Map<String, Object>> readExcelSheet(Workbook workbook, String sheetname,
      int headerRow, String[] columns,
      Mutator mut, boolean excludeEmpty) throws Exception {
    // Unknown sheet names fail here instead of as a NullPointerException further on.
    Sheet sheet = workbook.getSheet(sheetname);
    if (sheet == null)
      throw new IllegalArgumentException("Sheet with name " + sheetname
          + " does not exist in workbook!");
    return readExcelSheet(sheet, headerRow, columns, mut, excludeEmpty);

  }

  /*
   * Liest einen grossen Block in eine Liste von Maps ein. Dabei haben alle Maps
   * die Keys die in der Liste columns definiert werden.
   * 
   * @return Liste von Maps, in denen alle Spalten die den Namen aus den columns
   * haben drin sind.
   */
  public static List<Map<String, Object>> readExcelSheet(Workbook workbook, int sheetNum,
      int headerRow, String[] columns, POIUtils.Mutator mut,
      boolean excludeEmpty) throws Exception {
    Sheet sheet = workbook.getSheetAt(sheetNum);
    if (sheet == null)
      throw new IllegalArgumentException("Sheet with at idx " + sheetNum
          + " does not exist in workbook!");
    return readExcelSheet(sheet, headerRow, columns, mut, excludeEmpty);

  }

  public static List<Map<String, Object>> readExcelSheet(Sheet sheet, int headerRow,
      String[] columns, POIUtils.Mutator mut, boolean excludeEmpty) throws Exception {
    // Each requested column maps to a key of the same name; a null array leaves the map null,
    // which selects the header-driven branch below.
    Map<String, String> columnNamesToMapNames = null;
    if (columns != null) {
      columnNamesToMapNames = new HashMap<String, String>();
      for (String col : columns)
        columnNamesToMapNames.put(col, col);
    }
    return readExcelSheet(sheet, headerRow, columnNamesToMapNames, mut, excludeEmpty);
  }

  public static List<Map<String, Object>> readExcelSheet(Sheet sheet, int headerRow,
      POIUtils.Mutator mut, boolean excludeEmpty) throws Exception {
    return readExcelSheet(sheet, headerRow, (String[]) null, mut, excludeEmpty);
  }

  /**
   * Reads an excel sheet including header, and returns a list of maps. Each Map
   * represents a row of the sheet
   * 
   * @param sheet
   *          sheet to read from.
   * @param headerRow
   *          index of the row with the header. All content before this row will
   *          be ignored.
   * @param columnNamesToMapNames
   *          Maps excel column name to map key.
   */
  public static List<Map<String, Object>> readExcelSheet(Sheet sheet, int headerRow,
      Map<String, String> columnNamesToMapNames, POIUtils.Mutator mut, boolean excludeEmpty) throws Exception {

    // row which represents the header

    Row header = sheet.getRow(headerRow);
    if (header == null)
      throw new IllegalArgumentException("Row " + headerRow
          + " is not defined in the sheet!");
    // getLastCellNum is one past the last cell index, so idxToName has one slot per header column.
    int lastCell = header.getLastCellNum();// its lastCellNum not Index!!!

    String idxToName[] = new String[(short) lastCell];

    if (columnNamesToMapNames != null) {
      Set<String> requiredColumns = new HashSet<String>(columnNamesToMapNames.keySet());
      HashMap<String, Integer> nameOccurance = new HashMap<String, Integer>();

      // determine column identifiers
      for (int i = 0; i < lastCell; i++) {
        String val = POIUtils.getCellValueAsString(header, i);
        if (StringUtil.isEmpty(val))
          continue;

        if (!nameOccurance.containsKey(val))
          nameOccurance.put(val, 1);
        else
          nameOccurance.put(val, nameOccurance.get(val) + 1);

        // The zero-based occurrence number: with header A, B, A, the first A gets "A[0]" and the
        // third column gets "A[1]", so callers ask for "A[1]" to select the second A.
        String altVal = val + "[" + (nameOccurance.get(val) - 1) + "]";

        // An exact name wins over the indexed form; matched names leave requiredColumns, and
        // whatever remains after the scan is reported as missing.
        if (columnNamesToMapNames.containsKey(val)) {
          // maps columnidx to key name
          idxToName[i] = columnNamesToMapNames.get(val);
          requiredColumns.remove(val);
        }
        else if (columnNamesToMapNames.containsKey(altVal)) {
          // maps columnidx to key name
          idxToName[i] = columnNamesToMapNames.get(altVal);
          requiredColumns.remove(altVal);
        }
      }

      // check if names mentioned in columns occure more than once
      for (String name : nameOccurance.keySet()) {
        // An exact name that appears twice would map only its last column, so it is rejected and
        // the indexed form is required instead.
        if (nameOccurance.get(name) > 1 && columnNamesToMapNames.containsKey(name))
          throw new IllegalArgumentException(
              "Column '"
                  + name
                  + "' occurs more than once in the designated header row. Please use the name[idx] syntax to specify which one is meant. Sheet:"
                  + sheet.getSheetName());
      }

      if (requiredColumns.size() != 0)
        throw new IllegalArgumentException("Columns " + requiredColumns
            + " missing in sheet '");
    }
    else {
      // no column identifiers given
      for (int i = 0; i < lastCell; i++) {
        // Without requested columns, every non-empty header text becomes a key, and a repeated
        // header text keeps only the values of its last column.
        String val = POIUtils.getCellValueAsString(header, i);
        if (StringUtil.isEmpty(val))
          continue;
        idxToName[i] = val;
      }
    }

    // determine column identifiers end

    ArrayList<Map<String, Object>> result = new ArrayList<Map<String, Object>>(sheet
        .getLastRowNum());
    // The label lets the mutator drop the whole row from inside the cell loop.
    rows:
    for (int row = headerRow + 1; row <= sheet.getLastRowNum(); row++) {
      // walk through rows
      boolean isEmpty = true;
      Row currentRow = sheet.getRow(row);
      // Rows that POI never stored are skipped outright, even when excludeEmpty is false.
      if (currentRow == null)
        continue;
      HashMap<String, Object> columnNameToValue = new HashMap<String, Object>();
      for (int cell = 0; cell < lastCell; cell++) {
        String name = null;
        if (cell < idxToName.length)
          name = idxToName[cell];
        if (name == null)
          continue;
        String value = getCellValueAsString(currentRow, cell);
        if (mut != null) {
          // The name passed is the map key, not the header text, so a mutator sees the renamed
          // column.
          value = mut.mutate(cell, row, name, value);
        }
        // skip the whole row when the mutator asks for it
        if (mut != null && mut.isIgnoreRow()) {
          continue rows;
        }

        columnNameToValue.put(name, value);

        // Returns before this row is added, so the row where the end was found is not in the
        // result.
        if (mut != null && mut.isSheetEndFound())
          return result;

        if (!StringUtil.isEmpty(value))
          isEmpty = false;
      }

      // dont add empty rows
      if (!isEmpty || !excludeEmpty)
        result.add(columnNameToValue);

    }

    return result;
  }

  /**
   * Fuege Inhalt von 2 Spalten in map hinzu.
   * 
   * @param sheet
   *          welches sheet
   * @param target
   *          zu welcher map werden die Eintraege hinzugefuegt
   * @param rowstart
   *          ab welcher Zeile (0 ist 1 Zeile)
   * @param keyCol
   *          welche Spallte enthaelt die keys
   * @param valCol
   *          welche Spallte enthaelt die vals
   * @param exceptionOnDuplicate
   *          werfe exeption wenn key schon vorhanden
   */
  public static Map sheetToMap(Sheet sheet, Map target, int rowstart, int keyCol, int valCol,
      boolean exceptionOnDuplicate,POIUtils.Mutator keyMutator,POIUtils.Mutator valueMutator) throws Exception {

    // Stops at the first missing row, so a gap in the sheet ends the scan even if rows follow.
    for (int rowNum = rowstart; rowNum <= POIUtils.MAX_ROWS; rowNum++) {
      Row row = sheet.getRow(rowNum);
      if (row == null)
        break;
      // Missing cells count as empty strings, so key and value are never null before the mutators
      // run.
      String key = "", value = "";
      Cell cell = row.getCell((short) keyCol);
      if (cell != null)
        key = StringUtil.trimNullToEmpty(getValueAsString(cell));
      cell = row.getCell((short) valCol);
      if (cell != null)
        value = StringUtil.trimNullToEmpty(getValueAsString(cell));

      // The "end" marker is checked before the mutators run, on the text before mutation.
      if ("end".equals(key))
        break;
      // The mutators get column and row in the order readExcelSheet uses.
      key = keyMutator.mutate(keyCol, rowNum,"key", key);
      value = valueMutator.mutate(valCol, rowNum,"value", value);
      
      
      // A row is skipped only when both key and value are empty after mutation; an empty key with
      // a value is stored under "".
      if ("".equals(key) && "".equals(value))
        continue;

      // Without exceptionOnDuplicate a later row replaces the value of an earlier one with the
      // same key.
      if (target.containsKey(key) && exceptionOnDuplicate) {
        throw new IllegalArgumentException("Key '" + key + "' exits more then once!");
      }
      target.put(key, value);
    }  
    return target;
  }

  public static Map<String, String> sheetToMap(Sheet sheet) throws Exception {
    // Reads keys from the first column and values from the second, starting at row 0.
    return sheetToMap(sheet, new HashMap(), 0, 0, 1, false,NO_MUTATOR,NO_MUTATOR);
  }

  public static Map<String, String> sheetToMap(Sheet sheet, int rowstart, int keyCol, int valCol)
      throws Exception {
    return sheetToMap(sheet, new HashMap(), rowstart, keyCol, valCol, false,NO_MUTATOR,NO_MUTATOR);
  }

  public static Map<String, String> sheetToMap(Sheet sheet, int rowstart, int keyCol, int valCol,
      boolean exceptionOnDuplicate) throws Exception {
    return sheetToMap(sheet, new HashMap(), rowstart, keyCol, valCol, exceptionOnDuplicate,NO_MUTATOR,NO_MUTATOR);
  }

  public static Map<String, String> sheetToMap(Sheet sheet, int rowstart, int keyCol, int valCol,
      boolean exceptionOnDuplicate,Mutator valueMutator) throws Exception {
    return sheetToMap(sheet, new HashMap(), rowstart, keyCol, valCol, exceptionOnDuplicate,NO_MUTATOR,valueMutator);
  }
  /**
   * Trims each value; null and empty values are returned unchanged.
   */
  public static final Mutator TRIM_MUTATOR=new Mutator() {            
    protected final String mutateImpl(int column, int row, String name, String value) throws Exception {
      if(value == null)
        return null;
      if(value.length() > 0)
      return value.trim();
      return value;
    }
  };
  
  public static final Mutator NO_MUTATOR=new Mutator() {            
    protected final String mutateImpl(int column, int row, String name, String value)
        throws Exception {
      return value;
    }    
  };
  /**
   * Replaces a numeric value with a date in the default locale's format; any value that does not
   * parse, null included, is returned unchanged.
   */
  public static final Mutator DATE_MUTATOR=new Mutator() {            
  protected final  String mutateImpl(int column, int row, String name, String value)
        throws Exception {
      try {
        double excelTime=Double.parseDouble(value);
        Date da=excelTimeToDate(excelTime);
        value=DateFormat.getDateInstance().format(da.getTime());
      }
      catch (Throwable e) {
      }
      return value;
    }    
  };
  /**
   * Drops a fraction of zero, so "4.0" becomes "4" while "4.5" stays. A value past the int range,
   * such as 3e10, casts to a different number and so is kept as is; non-numeric text and null pass
   * through.
   */
  public static final Mutator NONNUMERICS_MUTATOR=new Mutator() {            
  protected final  String mutateImpl(int column, int row, String name, String value)
        throws Exception {
      try {
        double d=Double.parseDouble(value);
        int i=(int)d;
        if(i != d)
          return value;
        return ""+i;
      }
      catch (Throwable e) {
      }
      return value;
    }    
  };
  /**
   * Its own step does nothing, so the value is trimmed first and then loses a zero fraction: " 4.0
   * " becomes "4".
   */
  public static final Mutator DEFAULT_MUTATOR=new Mutator(TRIM_MUTATOR,NONNUMERICS_MUTATOR);
  
  /**
   * The base step returns the value unchanged; subclasses override mutateImpl and may set the two
   * flags to steer readExcelSheet.
   */
  public static class Mutator {
    protected String mutateImpl(int column, int row, String name, String value)throws Exception {
      return value;
    }
    
    /**
     * Once set, this stays set, since mutate never resets it.
     */
    protected boolean sheetEndFound=false;
    protected boolean ignoreRow=false;
    
    /**
     * Each link is a full Mutator, so its own before and after steps run too.
     */
    private Mutator before=null,after=null;
    
    public Mutator() {
    }
    
    public Mutator(Mutator after) {
      this.after = after;
    }

    public Mutator(Mutator before, Mutator after) {
      this.before = before;
      this.after = after;
    }
    /**
     * Runs before, then this step, then after, each on the result of the one before. ignoreRow is
     * reset at the start of each call, so it applies only to the value just handled.
     */
    public final String mutate(int column, int row, String name, String value)throws Exception {
      ignoreRow=false;
      if(before!=null)
        value= before.mutate(column,row,name,value);
      value= mutateImpl( column,row,name,value);
      if(after!=null)
        value= after.mutate(column,row,name,value);
      
      return value;
    }
    public boolean isIgnoreRow() {
      return ignoreRow;
    }

    protected void setIgnoreRow(boolean ignoreRow) {
      this.ignoreRow = ignoreRow;
    }

    public boolean isSheetEndFound() {
      return sheetEndFound;
    }

    protected void setSheetEndFound(boolean sheetEndFound) {
      this.sheetEndFound = sheetEndFound;
    }
  }
  
  
}
