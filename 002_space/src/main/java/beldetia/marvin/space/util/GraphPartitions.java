package beldetia.marvin.space.util;

import java.util.Arrays;

/**
 * This class produce two partition decompositions of nodes of a graph (adjacency matrix)
 * that are created by cutting a given edge
 */
@Deprecated
public class GraphPartitions{
  /**
   * Despite the name, adjMat[i] is read as the list of node i's neighbors, and each entry is used
   * as a node index.
   */
  protected int[][] adjMat=null;
  //partition decompositions
  private boolean[] firstPartition=null;
  private int firstPartitionSize=0;
  private int firstNode;
  private int secondNode;

  public void setGraph(int[][] adjMat){
    this.adjMat=adjMat;
  }

  /**
   * Creates two partitions by cutting edge firstNode-secondNode
   * @return boolean whether partition exists
   */
  public boolean partition(int firstNode,int secondNode){
    init();
    this.firstNode=firstNode;
    this.secondNode=secondNode;
    return dfs(firstNode,secondNode,0);
  }

  public int[] getFirstPartition(){
    // Size minus one because firstNode itself is left out.
    int[] lp=new int[firstPartitionSize-1];
    int lpi=0;
    for(int i=0;i<adjMat.length;i++)
      if(i!=firstNode && firstPartition[i])
        lp[lpi++]=i;
    return lp;
  }

  /**
   * WARNING partition must be created !
   */
  public int[] getSecondPartition(){
    // Assumes secondNode is outside the first partition, which a successful partition call
    // ensures. secondNode is also left out.
    int[] rp=new int[adjMat.length-firstPartitionSize-1];
    int rpi=0;
    for(int i=0;i<adjMat.length;i++)
      if(i!=secondNode && !firstPartition[i])
        rp[rpi++]=i;
    return rp;
  }

  //--------------------------------------------
  //                private
  //--------------------------------------------

  private boolean dfs(int first,int second,int depth){
    // Nodes already visited end the branch, so shared neighbors and cycles within the first side
    // do not recurse forever.
    if(firstPartition[first])
      return true;
    firstPartition[first]=true;
    firstPartitionSize++;
    int[] neighs=adjMat[first];
    for(int i=0;i<neighs.length;i++){
      // At depth 0 this is the edge being cut and is skipped. Meeting second deeper means a second
      // route to it, so the walk fails.
      if(neighs[i]==second){
        if(depth!=0)
          return false;
      }else{
        if(!dfs(neighs[i],second,depth+1))
          return false;
      }
    }
    return true;
  }

  private void init(){
    alloc();
    Arrays.fill(firstPartition,false);
    firstPartitionSize=0;
  }

  private void alloc(){
    // The array is reused and only grown, so it may be longer than the current graph. Only the
    // first adjMat.length entries are read.
    if(firstPartition==null || adjMat.length>firstPartition.length){
      firstPartition=new boolean[adjMat.length];
    }
  }
}
