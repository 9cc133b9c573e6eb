/*
 * Describes one row's place within a loop of a given size, with row numbers starting at zero.
 */
package ctt.template.nativ;

public class LoopInfo {
	private int currentRow;
	private int size;
	public LoopInfo(int currentRow, int size){
		this.currentRow = currentRow;
		this.size = size;
	}
	public Boolean getIsEvenRow(){
		if(currentRow % 2 == 0){
			return true;
		}
		return false;
	}
	public Boolean getIsLastRow(){
		// With size 3 the rows are 0, 1 and 2, and only row 2 is last; a size of 0 never has a
		// last row.
		if(currentRow + 1 == size){
			return true;
		}
		return false;
	}
	public Boolean getIsFirstRow(){
		// rows are zero-based, see getIsLastRow
		if(currentRow == 0){
			return true;
		}
		return false;
	}

	/**
	 * @return the currentRow
	 */
	public Integer getCurrentRow() {
		return currentRow;
	}
	/**
	 * @return the size
	 */
	public Integer getSize() {
		return size;
	}

}
