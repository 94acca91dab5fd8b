/*
 * Lines up rows from several components that arrive in uneven batches, handing emit one row per
 * component at a time. distribute first drains rows queued by earlier calls, then takes rows
 * straight from the input arrays by offset, emitting as many rounds as the component with the
 * fewest available rows allows. Rows left over are copied into queued buffers for the next call.
 * Arrays taken from the queues are recycled through leftovers, so emit must not keep the arrays it
 * is given past the call.
 */
package unnamed;

import java.util.Vector;

public abstract class InterleaveBuffer {

    public final int blockWidth;
    public final int blockHeight;

    public final int componentCount;

    public Vector leftovers = new Vector();

    public Vector[] queues;

    public int[][] blocks;

    public int[] offsets;

    public int[] counts;

    public InterleaveBuffer(Object ignored, int width, int height, int orientationFlags, int componentCount) {
        this.componentCount = componentCount;
        this.queues = new Vector[this.componentCount];
        this.blocks = new int[this.componentCount][];
        this.offsets = new int[this.componentCount];
        this.counts = new int[this.componentCount];

        int componentIndex = 0;
        while (componentIndex < this.componentCount) {
            this.queues[componentIndex] = new Vector();
            ++componentIndex;
        }

        int blockSize;
        int otherSize;
        // flags 0x30 swap the two dimensions
        if ((orientationFlags & 48) != 0) {
            blockSize = height;
            otherSize = width;
        } else {
            blockSize = width;
            otherSize = height;
        }
        this.blockWidth = blockSize;
        this.blockHeight = otherSize;
    }

    public final void distribute(int[][] inputBlocks, int[] blockCounts) {
        // minTotal is the number of rounds every component can fill. For example, queue sizes 0
        // and 1 with new counts 3 and 1 give totals 3 and 2, so there are two rounds.
        int minTotal = Integer.MAX_VALUE;
        int componentIndex = 0;
        while (componentIndex < this.componentCount) {
            int total = this.queues[componentIndex].size() + blockCounts[componentIndex];
            if (total < minTotal) {
                minTotal = total;
            }
            this.counts[componentIndex] = 0;
            this.offsets[componentIndex] = 0;
            ++componentIndex;
        }
        int blockIndex = 0;
        while (blockIndex < minTotal) {
            componentIndex = 0;
            while (componentIndex < this.componentCount) {
                Vector queue = this.queues[componentIndex];
                if (queue.size() > 0) {
                    this.blocks[componentIndex] = (int[])queue.firstElement();
                    queue.removeElementAt(0);
                    // The array just used is parked here and reused as a copy buffer once all
                    // rounds are done.
                    this.leftovers.addElement(this.blocks[componentIndex]);
                    this.offsets[componentIndex] = 0;
                } else if (this.counts[componentIndex] < blockCounts[componentIndex]) {
                    this.blocks[componentIndex] = inputBlocks[componentIndex];
                    // Offsets step by blockWidth through the input array: 0, then blockWidth, then
                    // 2*blockWidth. The first row taken from input in a call always starts at 0.
                    this.offsets[componentIndex] = this.counts[componentIndex] == 0 ? 0 : this.offsets[componentIndex] + this.blockWidth;
                    this.counts[componentIndex] = this.counts[componentIndex] + 1;
                }
                ++componentIndex;
                  
            }
            this.emit(this.blocks, this.offsets);
            ++blockIndex;
        }
        componentIndex = 0;
        while (componentIndex < this.componentCount) {
            // Row counts[c] of the input is copied out so it survives past this call; in the
            // example above, component 0's third row.
            while (this.counts[componentIndex] < blockCounts[componentIndex]) {
                int[] buffer;
                if (this.leftovers.size() > 0) {
                    buffer = (int[])this.leftovers.firstElement();
                    this.leftovers.removeElementAt(0);
                } else {
                    buffer = new int[this.blockWidth];
                }
                int copyIndex = 0;
                while (copyIndex < this.blockWidth) {
                    buffer[copyIndex] = inputBlocks[componentIndex][copyIndex + this.counts[componentIndex] * this.blockWidth];
                    ++copyIndex;
                }
                this.counts[componentIndex] = this.counts[componentIndex] + 1;
                this.queues[componentIndex].addElement(buffer);
            }
            ++componentIndex;
        }
    }

    public abstract void emit(int[][] blocks, int[] offsets);
}
